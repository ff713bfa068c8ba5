/*
 * Holds the views of one image-message row: an avatar and an image for each side, plus two
 * ConstraintLayout Group views that let a binder show or hide each side's views together.
 */
package com.dorraria.transnparing.im

import android.support.constraint.Group
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.pciverson.transparing.R

class ImgMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var leftHeader = itemView.findViewById<ImageView>(R.id.iv_left_header)
    var rightHeader = itemView.findViewById<ImageView>(R.id.iv_right_header)
    var leftImg = itemView.findViewById<ImageView>(R.id.iv_left_img)
    var rightImg = itemView.findViewById<ImageView>(R.id.iv_right_img)
    var group_right = itemView.findViewById<Group>(R.id.group_right)
    var group_left = itemView.findViewById<Group>(R.id.group_left)
}
