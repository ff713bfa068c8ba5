/*
 * Builds beans from a MsgPipe by reflection. Each pair's key is matched to a declared field of the
 * same name, and its value is written in whatever the field's visibility.
 */
package com.dorraria.transnparing.im

import com.dorraria.transnparing.bean.LessonEndInfoBean

object MsgMatcher {

    fun parseChatBean(msgPipe: MsgPipe): MsgBean {
        val msgBean = MsgBean()
        msgPipe.pairs.forEach { pair ->
            val fields = MsgBean::class.java.declaredFields
            fields.forEach {field ->
                if (field.name == pair.key){
                    field.isAccessible = true
                    // Field.set throws if the value's type doesn't fit the field. Unmatched or
                    // null keys are skipped, and a repeated key leaves the last value.
                    field.set(msgBean, pair.value)
                }
            }
        }
        return msgBean
    }


    fun parseLessonEndBean(msgPipe: MsgPipe): LessonEndInfoBean {
        val lessonEndBean = LessonEndInfoBean()
        msgPipe.pairs.forEach { pair ->
            val fields = LessonEndInfoBean::class.java.declaredFields
            fields.forEach {field ->
                if (field.name == pair.key){
                    field.isAccessible = true
                    field.set(lessonEndBean, pair.value)
                }
            }
        }
        return lessonEndBean
    }
}
