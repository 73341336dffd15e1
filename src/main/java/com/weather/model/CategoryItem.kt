/*
 * Mutable title, category text and integer resource, defaulting to null or zero.
 */
package com.weather.model

class CategoryItem (var title: String? = null, var category: String? = null, var resource: Int = 0)
