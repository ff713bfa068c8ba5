/*
 * Data holder for one topic: its id, name, category, series name and integer priority.
 */
package com.dorraria.transnparing.bean

data class SeriesTopic(
    var category: String,
    var priority: Int,
    var series: String,
    var topicId: Int,
    var topicName: String
)
