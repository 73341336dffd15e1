package app.core.util

import com.tencent.mmkv.MMKV

/**
 * 用户协议同意状态持久化。
 *
 * 存到 MMKV "app_config" 命名空间的 "agreement_status" 字段。
 */
object AgreementPrefs {
    /**
     * Both methods use the "app_config" namespace; an unset key reads as false, so a new install
     * counts as not agreed.
     */
    private const val KEY = "agreement_status"

    /** 用户是否已同意用户协议 */
    fun isAgreed(): Boolean =
        MMKV.mmkvWithID("app_config").decodeBool(KEY, false)

    /** 设置协议同意状态 */
    fun setAgreed(agreed: Boolean) {
        MMKV.mmkvWithID("app_config").encode(KEY, agreed)
    }
}
