/*
 * Wraps an arbitrary nullable payload under a required string tag.
 */
package com.weather.model

class TaggedData(var tag: String) {
    var data: Any? = null
}
