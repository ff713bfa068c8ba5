/*
 * Wraps finished-lesson records in one object holding a single list.
 */
package com.dorraria.transnparing.bean

data class FinishedLessonsListBean(
    var list: List<FinishedLessonsBean>
)
