/*
 * Name, status and info strings with normal and large integer resources, all optional.
 */
package com.weather.model

 class ResourceInfo (var name: String? = null, var status: String? = null,
                              var resource: Int = 0, var bigResource: Int = 0, var infro: String? = null)
