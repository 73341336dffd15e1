/*
 * Message entry with a nullable name and content and an integer id defaulting to 0.
 */
package com.weather.model

class MessageItem (var name: String? = null, var content: String? = null,
                        var id: Int = 0 )
