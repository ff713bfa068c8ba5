/*
 * Caches the views of a text message row once per holder, so binding code can fill either the left
 * or right avatar and text without repeated lookups.
 */
package com.dorraria.transnparing.im

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pciverson.transparing.R

class TxtMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var leftHeader = itemView.findViewById<ImageView>(R.id.iv_left_header)

    var rightHeader = itemView.findViewById<ImageView>(R.id.iv_right_header)

    var leftText = itemView.findViewById<TextView>(R.id.tv_left_text)

    var rightText = itemView.findViewById<TextView>(R.id.tv_right_text)

    /**
     * A ConstraintLayout Group passes its visibility to every view it references, so one call
     * shows or hides a whole side.
     */
    var group_right = itemView.findViewById<Group>(R.id.group_right)

    var group_left = itemView.findViewById<Group>(R.id.group_left)

}
