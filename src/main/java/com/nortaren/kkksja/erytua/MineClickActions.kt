/*
 * Holds the actions that MineActivity binds to its rows. Each action keeps the activity and works
 * on state held there, such as its dialogs and the login display. Most actions implement
 * ClickBinder.OnClickAction, whose perform does the row's work, while the switch is a plain (View)
 * -> Unit. Two of them chain into further steps: DeleteUserClickAction gives its dialog an
 * UnregisterAction, and UnregisterClickAction leads to activity.showUnregisterDialog.
 */
package com.nortaren.kkksja.erytua

import android.content.Intent
import android.view.View
import app.account.util.AccountPrefs
import app.base.util.ChannelUtil
import app.common.util.ClickBinder
import app.common.util.PreferenceHelper
import app.common.util.SessionManager
import app.common.util.ToastUtils
import app.core.util.AppUtils
import app.core.util.isLoggedIn
import app.ui.dialog.webnav.WebNavigator
import com.app.weather.auth.LoginActivity
import com.common.util.VersionUtils
import com.data.bean.result.ApiResult
import com.google.gson.Gson
import com.rh.weather.yunxing.R
import com.rh.weather.yunxing.dialog.DeleteDialogYX
import com.rh.weather.yunxing.dialog.DeleteUserDialogYX
import com.rh.weather.yunxing.repository.YXMainRepository
import com.weather.model.ChannelConfig
import com.weather.model.VersionInfo
import com.widget.dialog.UpdateVersionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.get

/*
 * The Mine screen's click actions, one per row (MineActivity binds them).
 */

/** The switch: flips its state and keeps it in the account's flags. */
class CheckToggleAction(activity: MineActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        // The view's own selected state is the source, and the stored flag is set from it right
        // after.
        view.isSelected = !view.isSelected
        AccountPrefs.getInstance().isChecked = view.isSelected
    }
}

/** Asks the server's version config: the update dialog when it names a newer version, else "up to date". */
class UpdateClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        // The request names the app source, the channel and the config key under which the server
        // keeps the version info.
        val request = ChannelConfig()
        request.appSource = "yxtqC"
        request.channelName = ChannelUtil.getChannel(activity)
        request.configKey = "version_message_info"
        CoroutineScope(Dispatchers.Main).launch {
            // Any result other than Success, or a Success with null data, leaves config null and
            // ends at the up-to-date toast.
            val config = (YXMainRepository(activity.get()).getUpdate(request) as? ApiResult.Success)?.data
            // Only a config with status 1 and a non-empty configValue is parsed, with that value
            // read as VersionInfo JSON.
            val version = config?.takeIf { it.status == 1 && !it.configValue.isNullOrEmpty() }
                ?.let { Gson().fromJson(it.configValue, VersionInfo::class.java) }
            val versionId = version?.versionId
            // The server's versionId is compared with the installed versionName; e.g. installed
            // 1.2.0 against server 1.3 shows the dialog.
            if (versionId != null && VersionUtils.isNewVersion(AppUtils.getVersionName(), versionId)) {
                // The dialog is kept in activity.updateDialog; a missing body or URL becomes
                // empty, and a missing mustUpdate becomes 0.
                activity.updateDialog = UpdateVersionDialog(
                    activity, versionId, version.versionBody ?: "", version.downloadUrl ?: "", version.mustUpdate ?: 0
                )
                activity.updateDialog!!.show()
            } else {
                ToastUtils.showToast("您已是最新版本")
            }
        }
    }
}

/** Shares an invitation to the app. */
class InviteClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        val text = "我在用${activity.getString(R.string.app_name)}，推荐你也试试"
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // createChooser lets the user pick the target app on every share.
        activity.startActivity(Intent.createChooser(send, "邀请好友"))
    }
}

class FeedbackClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        activity.startActivity<FeedbackActivity>()
    }
}

/** Opens one of the agreement pages whose addresses the splash stored. */
open class AgreementClickAction(
    private val activity: MineActivity,
    private val key: String,
    private val title: String
) : ClickBinder.OnClickAction {
    override fun perform() {
        WebNavigator.openWebPageWithType(activity, key, title, 1)
    }
}

/**
 * Each subclass only fixes the stored key and the title passed on.
 */
class PrivacyClickAction(activity: MineActivity) : AgreementClickAction(activity, "privacy_agreement", "隐私政策")

class TermsClickAction(activity: MineActivity) : AgreementClickAction(activity, "user_agreement", "用户协议")

class SdkClickAction(activity: MineActivity) : AgreementClickAction(activity, "sdk_list_agreement", "第三方SDK列表")

class DetailedClickAction(activity: MineActivity) :
    AgreementClickAction(activity, "detailed_list_agreement", "个人信息收集清单")

/** Unregistering the account: the notice first, then the final confirmation (showUnregisterDialog). */
class UnregisterClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        // The dialog is created once and kept on the activity, but its listener is set again on
        // every click.
        if (activity.confirmDialog == null) {
            activity.confirmDialog = DeleteDialogYX(activity, 0)
        }
        // Confirming leads to the second step, the final unregister dialog.
        activity.confirmDialog!!.setSureListen { activity.showUnregisterDialog() }
        activity.confirmDialog!!.show()
    }
}

/** Revoking the consent to the agreements: confirmed in its dialog, then UnregisterAction. */
class DeleteUserClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        if (activity.revokeDialog == null) {
            activity.revokeDialog = DeleteUserDialogYX(activity)
        }
        // A new UnregisterAction bound to this activity is attached on every click.
        activity.revokeDialog!!.setSureListen(UnregisterAction(activity))
        activity.revokeDialog!!.show()
    }
}

class LogoutClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        // The login flag, the stored token and phone, and the session user are all cleared before
        // the screen refreshes.
        AccountPrefs.getInstance().setLoggedIn(false)
        PreferenceHelper.put("login_token", "")
        PreferenceHelper.put("login_phone", "")
        SessionManager.getSession().clearUser()
        // This runs after the clearing, so it reads the logged-out state.
        activity.updateLoginState()
        ToastUtils.showToast("已退出登录")
    }
}

/** The avatar: logged out, it opens login for the result that MineActivity.onActivityResult reads. */
class HeartClickAction(private val activity: MineActivity) : ClickBinder.OnClickAction {
    override fun perform() {
        // When the user is already logged in, the tap does nothing.
        if (!isLoggedIn()) {
            activity.startActivityForResult(Intent(activity, LoginActivity::class.java), 100)
        }
    }
}
