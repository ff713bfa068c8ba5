/*
 * Holds one lesson's summary fields; every property is non-null and mutable.
 */
package com.dorraria.transnparing.bean

data class LatestLesson(
    var category: String,
    var lessonId: Int,
    var plannedStartTime: Long,
    var series: String,
    var teacherHeadIcon: String,
    var teacherNickname: String,
    var status: Int,
    var topicName: String
)
