package com.dorraria.transnparing.bean

/**
 *    desc   : 课程评价详情实体类
 */
data class LessonSummaryDetailBean(var averageScore: Int,
                                   var endTime: Long,
                                   var fluencyScore: Int,
                                   var lessonComments: String,
                                   var lessonId: Int,
                                   var lessonReview: String,
                                   var listeningScore: Int,
                                   var pronunciationScore: Int,
                                   var startTime: Long,
                                   var studentIcon: String,
                                   var studentId: Int,
                                   var studentName: String,
                                   var teacherIcon: String,
                                   var teacherId: Int,
                                   var teacherName: String,
                                   var vocabularyScore: Int)
