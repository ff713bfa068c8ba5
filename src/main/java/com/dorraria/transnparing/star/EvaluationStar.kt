/*
 * Turns a rating value into a star drawable: 0 is an empty star, 1 a half star and 2 a full star.
 * attachView puts that drawable on the ImageView child at the given index of a LinearLayout.
 */
package com.dorraria.transnparing.star

import android.widget.ImageView
import android.widget.LinearLayout

import com.pciverson.transparing.R

class EvaluationStar(starIndexOnLayout: Int, value: Int) {

    private var starIndexOnLayout = 1
    private var starResId = R.drawable.icon_full_star
    private var value = 2

    init {
        this.starIndexOnLayout = starIndexOnLayout
        this.value = value
        // Any value other than 0, 1 or 2 keeps the full-star default, while getEvaluationValue
        // still returns that raw value.
        when (value) {
            0 -> starResId = R.drawable.icon_none_star
            1 -> starResId = R.drawable.icon_half_full_star
            2 -> starResId = R.drawable.icon_full_star

        }
    }

    fun attachView(linearLayout: LinearLayout) {
        (linearLayout.getChildAt(starIndexOnLayout) as ImageView).setImageResource(starResId)
    }

    fun getEvaluationValue(): Int {
        return value
    }
}
