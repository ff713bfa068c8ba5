package com.dorraria.transnparing.bean

/**
 *    desc   : 课程评价
 */
data class LessonEvalationBean(var attitudeScore: Int,
                               var endTime: Long,
                               var lessonComments: String,
                               var lessonId: Int,
                               var qualityScore: Int,
                               var startTime: Long,
                               var studentIcon: String,
                               var studentId: Int,
                               var studentName: String,
                               var teacherIcon: String,
                               var teacherId: Int,
                               var teacherName: String)
