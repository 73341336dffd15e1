/*
 * Holds the client fields cid, cip and cname, each nullable and null by default.
 */
package com.weather.model

/**
 * 客户端信息
 */
 class ClientInfo {
    var cid : String? = null
    var cip: String? = null
    var cname: String? = null
}
