/*
 * Region subtype whose nodes can hold nested AreaNode lists, forming a tree.
 */
package com.weather.model

 class AreaNode : Region() {
    var areaList: List<AreaNode>? = null
}
