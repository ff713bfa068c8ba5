/*
 * Holds one finished lesson's record: its planned and actual times as Long values, its duration,
 * status and priority, its topic and teacher, and the user and package it belongs to.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

/**
 * Because the class is Serializable, the whole record can go through Java serialization, but only
 * if the value held in receiveTime is serializable too.
 */
data class FinishedLessonsBean(
    var category: String,
    var createTime: Long,
    var duration: Int,
    var endTime: Long,
    var lessonEvaluationId: String,
    var lessonId: Int,
    var lessonSummaryId: String,
    var plannedEndTime: Long,
    var plannedStartTime: Long,
    var priority: Int,
    var receiveTime: Any,
    var series: String,
    var startTime: Long,
    var status: Int,
    var teacherHeadIcon: String,
    var teacherId: Int,
    var teacherNickname: String,
    var topicId: Int,
    var topicName: String,
    var topicType: Int,
    var userId: Int,
    var userPackageId: Int
) : Serializable
