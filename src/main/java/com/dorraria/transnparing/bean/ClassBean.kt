/*
 * Mutable Serializable record of one lesson: its timing, status, teacher display data and whether
 * it can be cancelled.
 */
package com.dorraria.transnparing.bean

import java.io.Serializable

/**
 * Equality, hashing and copy use all ten constructor fields.
 */
data class ClassBean(
        var category: String,//分类：体验课，试课，点播，正课
        var lessonId: Int,
        var plannedStartTime: Long,//上课时间
        var series: String,
        var status: Int,//0未开始，1进行中，2结束。
        var teacherHeadIcon: String,
        var teacherNickname: String,
        var topicName: String,
        var packageName: String,
        var canBeCancel:Boolean
) : Serializable
