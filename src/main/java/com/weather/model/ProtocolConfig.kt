/*
 * One protocol entry: source, channel, nullable integer type and its URL.
 */
package com.weather.model

/**
 * app支持app的协议配置表
 */
 class ProtocolConfig {
    var appSource: String? = null    //来源
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
