/*
 * Shows chat history in a RecyclerView using two row layouts. getItemViewType returns each
 * MsgBean's msgType, and onCreateViewHolder picks the text or image holder from it.
 * onBindViewHolder reuses that type to cast the holder, then uses sendOrReceiver to show the
 * right-hand (sent) or left-hand (received) group and fill its avatar and body.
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

/**
 * mContext inflates the rows and is the Glide context; image clicks cast it to Activity, so
 * tapping an image needs an Activity context.
 */
class HistoryChatMsgAdapter(private var mContext:Context,msgList:List<MsgBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * The list reference is kept as passed, so the caller must call a notify method after changing
     * its contents.
     */
    private var list: List<MsgBean> = msgList

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 gets the text layout; any other msgType value gets the image layout.
        if(viewType==0){
            val view = View.inflate(mContext, R.layout.adapter_item_msg_list, null)
            // Rows are inflated without a parent, so full-width, wrap-height params are set here.
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
            return TxtMsgViewHolder(view)
        }else{
            val view = View.inflate(mContext, R.layout.adapter_item_img_msg_list, null)
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT)
            return ImgMsgViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return list[position].msgType
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val msgBean = list[position]
        // This must follow the same 0-or-other split as onCreateViewHolder, or the casts below
        // fail.
        if(getItemViewType(position)==0){
            val viewHolder=holder as TxtMsgViewHolder
            // Any sendOrReceiver value other than "send" or "receiver" skips binding, so a
            // recycled holder keeps the visibility and content of its previous row.
            if (msgBean.sendOrReceiver == "send") {
                viewHolder.group_left.visibility = View.GONE
                viewHolder.group_right.visibility = View.VISIBLE
                // Sent rows fall back to the student avatar, and received rows fall back to a
                // different drawable.
                Glide.with(mContext).load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_default_student_header))
                        .into(viewHolder.rightHeader)
                viewHolder.rightText.text = msgBean.content
            } else if (msgBean.sendOrReceiver == "receiver") {
                viewHolder.group_left.visibility = View.VISIBLE
                viewHolder.group_right.visibility = View.GONE
                Glide.with(mContext).load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
                        .into(viewHolder.leftHeader)
                viewHolder.leftText.text = msgBean.content
            }
        }else{
            val viewHolder=holder as ImgMsgViewHolder
            if (msgBean.sendOrReceiver == "send") {
                viewHolder.group_left.visibility = View.GONE
                viewHolder.group_right.visibility = View.VISIBLE
                Glide.with(mContext).load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_default_student_header))
                        .into(viewHolder.rightHeader)
                // A sent image is loaded from localPath, with corners rounded by 6 through
                // configRoundOptions.
                Glide.with(mContext).load(msgBean.localPath).apply(GlideRequestOptions.configRoundOptions(6)).into(viewHolder.rightImg)
                viewHolder.rightImg.setOnClickListener {
                    // Opens the picture viewer with a one-item list starting at index 0.
                    PicturePlayActivity.browsBigPic(mContext as Activity, arrayListOf(msgBean.localPath), 0)
                }
            } else if (msgBean.sendOrReceiver == "receiver") {
                viewHolder.group_left.visibility = View.VISIBLE
                viewHolder.group_right.visibility = View.GONE
                Glide.with(mContext).load(msgBean.imgHeader)
                        .apply(GlideRequestOptions.configCircleOptions(R.drawable.icon_agora_largest))
                        .into(viewHolder.leftHeader)
                // A received image is loaded from content, so for image messages that field holds
                // the image source rather than text.
                Glide.with(mContext).load(msgBean.content).apply(GlideRequestOptions.configRoundOptions(6)).into(viewHolder.leftImg)
                viewHolder.leftImg.setOnClickListener {
                    PicturePlayActivity.browsBigPic(mContext as Activity, arrayListOf(msgBean.content), 0)
                }
            }
        }
    }


}
