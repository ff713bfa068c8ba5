/*
 * Receives a lesson's end info, separately for teacher-ended and system-ended lessons.
 */
package com.dorraria.transnparing.lession

import com.dorraria.transnparing.bean.LessonEndInfoBean

interface LessonStatusListener {

    fun lessonEndByTeacher(bean: LessonEndInfoBean)

    fun lessonEndBySystem(bean: LessonEndInfoBean)
}
