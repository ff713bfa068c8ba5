/*
 * Builds and runs a chat panel: the constructor inflates the layout and wires its clicks, onAttach
 * docks it into a parent, and onDetach releases the model. Outgoing text, faces and pictures go to
 * mModel, whose message list is the same list the adapter displays. The position-based methods are
 * view updates only: they notify the adapter for a row of that list and scroll to it, so the list
 * must already hold the change. Picking an image and closing the screen both require the context
 * to be an Activity.
 */
package com.dorraria.transnparing.im

import android.app.Activity
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lcw.library.imagepicker.ImagePicker
import com.pciverson.transparing.R
import com.dorraria.base.floatingeditor.EditorCallback
import com.dorraria.base.floatingeditor.FloatEditorActivity
import com.dorraria.base.floatingeditor.InputCheckRule
import com.dorraria.base.utils.ToastUtil
import com.dorraria.transnparing.face.FaceManager
import com.dorraria.transnparing.lession.LessonStatusListener

class ImView(context: Context, teacherId: Int, lessonId: Int) {

    companion object {
        const val PIC_CHOOSE_REQUEST = 100
    }

    /**
     * Assigned in initView during construction, so the later non-null assertions hold once the
     * object exists.
     */
    var mView: View? = null
    @JvmField
    var btnHungUp: ImageView? = null
    @JvmField
    var btnMute: ImageView? = null
    @JvmField
    var btnSpeaker: ImageView? = null
    @JvmField
    var btnVideo: ImageView? = null


    var mContext: Context = context
    var msgAdapter: MsgAdapter? = null
    private var faceViewStateListener: FaceViewStateListener? = null
    var mModel: ImModel = ImModel(this, teacherId, lessonId)

    /**
     * Placed after the property declarations, so mContext and mModel are already set when initView
     * reads them.
     */
    init {
        initView()
    }

    fun onAttach(viewGroup: ViewGroup) {
        // FrameLayout params: full width, a fixed height from the dp_400 dimension, and bottom
        // gravity, which takes effect only in a FrameLayout parent.
        var layoutParms = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.resources.getDimension(R.dimen.dp_400).toInt())
        layoutParms.gravity = Gravity.BOTTOM
        viewGroup.addView(mView, layoutParms)
    }

    fun registerLessonStatusListener(lessonStatusListener: LessonStatusListener) {
        mModel.setLessonStatusListener(lessonStatusListener)
    }

    fun unRegisterLessonStatusListener() {
        mModel.setLessonStatusListener(null)
    }

    private fun initView() {
        mView = View.inflate(mContext, R.layout.layout_im_view, null)
        mView!!.findViewById<ImageView>(R.id.iv_select_img).setOnClickListener {
            goSelectPic()
        }
        mView!!.findViewById<ImageView>(R.id.iv_select_emoji).setOnClickListener {
            showInputBox(true)
        }
        mView!!.findViewById<TextView>(R.id.tv_hint).setOnClickListener {
            showInputBox(false)
        }
        mView!!.findViewById<ImageView>(R.id.iv_option_btn).setOnClickListener {
            // Toggles the option row; the button shows the close icon while the row is open and
            // the "more" icon while it is hidden.
            if (mView!!.findViewById<LinearLayout>(R.id.ll_option_container).visibility == View.VISIBLE) {
                mView!!.findViewById<LinearLayout>(R.id.ll_option_container).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.iv_option_btn).setImageResource(R.drawable.icon_select_more)
            } else {
                mView!!.findViewById<LinearLayout>(R.id.ll_option_container).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.iv_option_btn).setImageResource(R.drawable.icon_close)
            }
        }

        mView!!.findViewById<ImageView>(R.id.iv_top).setOnClickListener {
            faceViewStateListener?.onFaceViewIsShow()
        }
        btnHungUp = mView!!.findViewById<ImageView>(R.id.btn_call)
        btnMute = mView!!.findViewById<ImageView>(R.id.btn_mute)
        btnSpeaker = mView!!.findViewById<ImageView>(R.id.btn_speaker)
        btnVideo = mView!!.findViewById<ImageView>(R.id.btn_video)


        mView!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        // Created only once and bound to the model's list itself, so later changes to that list
        // only need the notify calls below.
        if (msgAdapter == null) msgAdapter = MsgAdapter(mContext, mModel.msgList.msgList)
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = msgAdapter
        (mView!!.findViewById<RecyclerView>(R.id.recycler_view).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Scrolls to the last index only when there are at least two messages; with 5 messages it
        // scrolls to position 4.
        if (mModel.msgList.msgList.size > 1) {
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(mModel.msgList.msgList.size - 1)
        }
    }


    private fun showInputBox(isEmoji: Boolean) {

        FloatEditorActivity.openDefaultEditor(mContext, object : EditorCallback {
            override fun onAttached(rootView: ViewGroup?) {
                // The editor's hint is copied from the panel's hint text.
                rootView?.findViewById<EditText>(R.id.et_content)?.hint = mView!!.findViewById<TextView>(R.id.tv_hint).text
                rootView?.findViewById<TextView>(R.id.tv_submit)?.text = "发送"
            }

            override fun onSubmit(content: String?) {
                // Null or empty input is dropped and nothing is sent.
                if (content != null && !TextUtils.isEmpty(content)) {
                    mModel.sendMsg(content)
                }
            }

            override fun onCancel() {

            }

        }, if (isEmoji) InputCheckRule(isEmoji) else null)
    }

    private fun goSelectPic() {
        val imagePicker = ImagePicker.getInstance().setTitle("选择图片")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .filterGif(true)//设置是否过滤gif图片
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//设置最大选择图片数目
                .setImageLoader(GlideLoader())//设置自定义图片加载器
        // The picker result goes to the hosting Activity with PIC_CHOOSE_REQUEST as its request
        // code.
        imagePicker.start(mContext as Activity, PIC_CHOOSE_REQUEST)
    }

    fun onDetach() {
        mModel.release()
    }

    /**
     * Expects an item already inserted into the model list at position; the row is notified and
     * the list scrolls to it.
     */
    fun sendMsg(position: Int) {
        msgAdapter?.notifyItemInserted(position)
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
    }

    /**
     * Redraws the row at position so it shows the message's current send state.
     */
    fun sendMsgSuc(position: Int) {
        msgAdapter?.notifyItemChanged(position)
    }

    fun sendMsgFailed(position: Int) {
        msgAdapter?.notifyItemChanged(position)
        ToastUtil.showMessage("消息发送失败")
    }

    fun receivedMsg(position: Int) {
        msgAdapter?.notifyItemInserted(position)
        mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
    }

    fun onSelectedPicResult(picList: ArrayList<String>) {
        mModel.sendPicMsg(picList)
    }


    fun updateList() {
        msgAdapter?.notifyDataSetChanged()
        if (mModel.msgList.msgList.size > 1) {
            mView?.findViewById<RecyclerView>(R.id.recycler_view)?.smoothScrollToPosition(mModel.msgList.msgList.size - 1)
        }
    }

    fun setFaceViewStateListener(faceViewStateListener: FaceViewStateListener) {
        this.faceViewStateListener = faceViewStateListener
    }

    fun onSelectFaceView(resId: Int) {
        // resId must be a key of FaceManager.faceMap; any other value makes the non-null assertion
        // throw.
        val face = FaceManager.faceMap[resId]!!
        mModel.sendMsg(face)
    }

    fun receivedFace(faceResId: Int?) {
        // A null id is ignored; otherwise the host listener is told which face arrived.
        faceResId?.let { faceViewStateListener?.onReceiverFace(it) }
    }

    fun imError() {
        // Shows the error, then closes the hosting Activity.
        ToastUtil.showMessage("聊天系统初始化失败，请退出重试！")
        (mContext as Activity).finish()
    }


    /**
     * Set by the host through setFaceViewStateListener: one call for opening the face view, one
     * for each face received.
     */
    interface FaceViewStateListener {
        fun onFaceViewIsShow()

        fun onReceiverFace(faceRes: Int)
    }
}
