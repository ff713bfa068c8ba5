/*
 * Groups a list of TopicSub entries under one category and series.
 */
package com.dorraria.transnparing.bean

data class NextLessonTopic(
    var category:String,
    var series:String,
    var topicList:List<TopicSub>
)
