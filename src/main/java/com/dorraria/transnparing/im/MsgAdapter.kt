/*
 * Binds chat messages to a RecyclerView as left and right bubbles. getItemViewType passes each
 * bean's msgType through as the view type. onCreateViewHolder inflates the text layout for 0 and
 * the image layout for anything else. onBindViewHolder then picks the side from sendOrReceiver and
 * loads avatars and pictures with Glide. Tapping a picture opens it in PicturePlayActivity. The
 * adapter reads the list reference it was given, so changes to that list show after a notify call.
 */
package com.dorraria.transnparing.im

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.pciverson.transparing.R
import com.dorraria.base.glide.GlideRequestOptions
import com.dorraria.transnparing.wdiget.PicturePlayActivity

class MsgAdapter(private var mContext: Context, private var list: List<MsgBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * viewType is the bean's msgType as returned by getItemViewType below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 0 = text message, anything else = image message
        if (viewType == 0) {
            // Inflating with no parent drops the root's layout params, so params are set here to
            // make each row fill the list's width.
            val view = View.inflate(mContext, R.layout.adapter_item_msg, null)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return TxtMsgViewHolder(view)
        } else {
            val view = View.inflate(mContext, R.layout.adapter_item_img_msg, null)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return ImgMsgViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return this.list.size
    }

    /**
     * Each branch shows one side's group and hides the other, because recycled holders keep their
     * last visibility. A sendOrReceiver other than "send" or "receiver" binds nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msgBean = this.list[position]
        if (getItemViewType(position) == 0) {
            // The cast holds because onCreateViewHolder built this holder for the same msgType.
            val txtHolder = holder as TxtMsgViewHolder
            if (msgBean.sendOrReceiver == "send") {
                txtHolder.group_left.visibility = View.GONE
                txtHolder.group_right.visibility = View.VISIBLE
                Glide.with(mContext)
                        .load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_default_student_header))
                        .into(txtHolder.rightHeader)
                txtHolder.rightText.text = msgBean.content
            } else if (msgBean.sendOrReceiver == "receiver") {
                txtHolder.group_left.visibility = View.VISIBLE
                txtHolder.group_right.visibility = View.GONE
                Glide.with(mContext)
                        .load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
                        .into(txtHolder.leftHeader)
                txtHolder.leftText.text = msgBean.content
            }
        } else {
            val imgHolder = holder as ImgMsgViewHolder
            if (msgBean.sendOrReceiver == "send") {
                imgHolder.group_left.visibility = View.GONE
                imgHolder.group_right.visibility = View.VISIBLE
                Glide.with(mContext)
                        .load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_default_student_header))
                        .into(imgHolder.rightHeader)

                // A sent image shows localPath, the copy on this device, while a received one
                // further down shows content, its remote address.
                Glide.with(mContext)
                        .load(msgBean.localPath)
                        .apply(GlideRequestOptions.configRoundOptions(6))
                        .into(imgHolder.rightImg)

                // mContext must be an Activity or this cast throws on click. The viewer gets a
                // one-item list and opens at index 0.
                imgHolder.rightImg.setOnClickListener {
                    PicturePlayActivity.browsBigPic(mContext as Activity, arrayListOf(msgBean.localPath), 0)
                }
            } else if (msgBean.sendOrReceiver == "receiver") {

                imgHolder.group_left.visibility = View.VISIBLE
                imgHolder.group_right.visibility = View.GONE

                Glide.with(mContext)
                        .load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
                        .into(imgHolder.leftHeader)

                Glide.with(mContext)
                        .load(msgBean.content)
                        .apply(GlideRequestOptions.configRoundOptions(6))
                        .into(imgHolder.leftImg)


                imgHolder.leftImg.setOnClickListener {
                    PicturePlayActivity.browsBigPic(mContext as Activity, arrayListOf(msgBean.content), 0)
                }
            }
        }
    }

    /**
     * Any nonzero msgType is treated as an image message.
     */
    override fun getItemViewType(position: Int): Int {
        return this.list[position].msgType
    }

}
