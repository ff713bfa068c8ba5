/*
 * Mutable value holder for one topic's id, name, priority and status.
 */
package com.dorraria.transnparing.bean

data class TopicSub (
    var topicId: Int,
    var topicName: String,
    var priority: Int,
    var status: Int
)
