/*
 * The zijie and baidu entries each arrive as an ak/sk pair, callshow and jishu as one app key, and
 * a failed request as error().
 */
package com.ny.key

/**
 * The accounts that KeyInfro.getAcccount hands on, one call per entry of the server's answer
 * (atype 1 zijie, 2 baidu, 3 callshow, 4 jishu), or error() when the request fails.
 */
interface AccountCallBack {
    fun zijieInfro(ak: String, sk: String)

    fun baiduInfro(ak: String, sk: String)

    fun callshowInfro(appKey: String)

    fun jishuInfro(appKey: String)

    fun error()
}
