/*
 * Holds a category name, its Sery list, and freeTopics typed Any, which callers must cast before
 * use.
 */
package com.dorraria.transnparing.bean

data class Topic(
    var categoryName: String,
    var freeTopics: Any,
    var series: List<Sery>
)
