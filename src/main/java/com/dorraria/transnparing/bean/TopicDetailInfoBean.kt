/*
 * Pairs an optional NextLessonTopic with a mutable, editable list of Topic entries.
 */
package com.dorraria.transnparing.bean

data class TopicDetailInfoBean (
    var nextLessonTopic: NextLessonTopic?,
    var topicList: MutableList<Topic>
)
