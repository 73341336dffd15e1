package com.weather.model

/**
 * One piece of feedback as the server keeps it.
 */
class FeedbackData(
    var content: String? = null,
    var contact: String? = null,
    var appSource: String? = "yxtqC"
)
