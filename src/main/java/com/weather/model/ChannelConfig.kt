/*
 * Holds the source, channel name and config key strings, each null by default.
 */
package com.weather.model

 class ChannelConfig {
    var appSource //来源
            : String? = null
    var channelName //渠道名称
            : String? = null
    var configKey //开关配置
            : String? = null
}
