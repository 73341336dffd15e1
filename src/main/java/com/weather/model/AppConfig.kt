package com.weather.model

/**
 *app支持的配置开关表
 */
 class AppConfig {
        /**
         * One configuration switch record: text fields start null, numeric flags start at 0 until
         * populated.
         */
        var appSource: String? = null     //来源
        var channelName: String? = null   //渠道名称
        var configKey: String? = null     //配置开关
        var configValue: String? = null   //开关配置值
        var createTime: String? = null    //创建时间
        var deleted: Int = 0              //是否删除
        var id: Int = 0
        var lastValues: String? = null    //前值
        var name: String? = null          //名称
        var remark: String? = null        //描述备注
        var status: Int = 0               //状态
        var type: Int = 0                 //配置类型
        var updateTime: String? = null    //更新时间
 }
