/*
 * Turns a point total into a row of five rating stars and places them in a layout. Each assignment
 * to totalValue, including the one in the constructor, rebuilds starList, so show attaches stars
 * for the most recent total.
 */
package com.dorraria.transparingteacher.mine.star

import android.widget.LinearLayout

import com.dorraria.transnparing.star.EvaluationStar

class EvaluationType {
    private var typeName: String? = null
    var totalValue = 0
        set(value) {
            field = value
            initStar()
        }
    private var starList = ArrayList<EvaluationStar>()
    private val initIndex = 1
    private val totalCount = 5

    constructor(typeName: String?,totalValue:Int) {
        this.typeName = typeName
        this.totalValue=totalValue
    }

    // Two points per full star, an odd remainder gives a half star, the rest are empty.
    private fun initStar() {
        // Clearing first keeps a repeated assignment from adding to the previous row.
        starList.clear()
        var fullStarCount = totalValue / 2
        for (i in 0 until fullStarCount) {
            starList.add(EvaluationStar(initIndex+i,2))
        }
        if (totalValue % 2 == 1) {
            var curIndex=starList.size
            starList.add(EvaluationStar(initIndex+curIndex,1))
        }
        // For totalValue 7, this gives full stars at indices 1 to 3, a half star at 4, then one
        // empty star at 5; totals from 0 to 10 give exactly five stars.
        var curIndex=starList.size
        var zeroStarCount=totalCount-curIndex
        for (i in 0 until zeroStarCount) {
            starList.add(EvaluationStar(initIndex+curIndex+i,0))
        }
    }

    /**
     * Starts at zero points, so the row is five empty stars.
     */
    constructor(typeName: String?) : this(typeName, 0) {
        this.typeName = typeName
    }

    fun show(linearLayout: LinearLayout) {
        // Stars are attached in list order, lowest index first.
        for (star in starList) {
            star.attachView(linearLayout)
        }
    }
}
