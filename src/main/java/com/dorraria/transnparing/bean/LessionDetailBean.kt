/*
 * Holds a lesson's connection credentials, timing values, and student and teacher objects; Java
 * serialization also needs Student and Teacher to be serializable.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

data class LessionDetailBean(
    var agoraAppId: String,
    var agoraChannel: String,
    var agoraToken: String,
    var agoraUid: Int,
    var lessonId: Int,
    var lessonStarted: Boolean,
    var now: Long,
    var plannedStartTime: Long,
    var startTime: Long?,
    var student: Student,
    var teacher: Teacher
) : Serializable
