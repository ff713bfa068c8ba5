/*
 * Holds two emoticon lookup tables, filled when the object is first used: faceMap maps view ids to
 * bracketed tag text, and faceValueMap maps tag text to drawable ids. isFace checks a string
 * against the second table.
 */
package com.dorraria.transnparing.face

import com.pciverson.transparing.R

import java.util.HashMap

object FaceManager {

    val faceMap=HashMap<Int,String>()
    val faceValueMap=HashMap<String,Int>()
    /**
     * Only an exact whole-string match counts, so "[老师好]" returns true while "hi [老师好]" returns
     * false.
     */
    fun isFace(content: String):Boolean{
        return faceValueMap.containsKey(content)
    }

    init {
        faceMap[R.id.iv_lsh]="[老师好]"
        faceMap[R.id.iv_zan2]="[学生点赞]"
        faceMap[R.id.iv_xkls]="[辛苦老师]"
        faceMap[R.id.iv_xhls]="[喜欢老师]"

        faceValueMap["[打招呼]"]=R.drawable.face_dzh
        faceValueMap["[奖励小红花]"]=R.drawable.face_jlxhh
        faceValueMap["[继续加油]"]=R.drawable.face_jxjj
        faceValueMap["[老师好]"]=R.drawable.face_lsh
        faceValueMap["[老师点赞]"]=R.drawable.face_zan
        faceValueMap["[学生点赞]"]=R.drawable.face_zan2
        faceValueMap["[辛苦老师]"]=R.drawable.face_xkls
        faceValueMap["[喜欢老师]"]=R.drawable.face_xhls
    }
}
