/*
 * Holds end-of-lesson values; every field is nullable and stays null until assigned.
 */
package com.dorraria.transnparing.bean

class LessonEndInfoBean {
    var lessonId: Int? = null
    var duration :Int? = null
    var isFreeTrail:Boolean? = null
}
