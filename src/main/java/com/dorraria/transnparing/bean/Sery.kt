/*
 * Groups SeriesTopic entries under a series name; equality compares both the name and the topic
 * list.
 */
package com.dorraria.transnparing.bean

data class Sery(
    var seriesName: String,
    var seriesTopics: List<SeriesTopic>
)
