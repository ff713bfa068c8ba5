/*
 * Playback screen for one lesson. It lists the lesson's saved chat messages and opens a video
 * player from a title-bar button. On create it calls the presenter's loadChatList, which loads the
 * chat and also fetches the video URL silently in the background. A tap on the button uses the URL
 * if it has already arrived. Otherwise it requests the URL with isHand true, so the presenter
 * calls loadSuc once the URL comes back.
 */
package com.dorraria.transnparing.mine

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.pciverson.transparing.R
import com.dorraria.base.BaseActivity
import com.dorraria.transnparing.im.HistoryChatMsgAdapter
import com.dorraria.transnparing.im.MsgBean
import com.dorraria.transnparing.video.VideoDetailActivity
import com.dorraria.transnparing.wdiget.RecyclerViewItemDecoration
import kotlinx.android.synthetic.main.activity_back_play.*

/***
 * 回放
 */
class BackPlayActivity : BaseActivity<BackPlayActivity, BackPlayPresenter>() {

    override fun createPresenter() {
        // The lesson id comes from the intent; if the extra is missing, the presenter gets -1.
        mPresenter = BackPlayPresenter(intent.getIntExtra("lessonId", -1))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_back_play)
        setTitle("回放")
        titleViews.right_container_right_image.setImageResource(R.drawable.icon_title_play)
        titleViews.right_container_right_image.visibility = View.VISIBLE
        titleViews.right_container_right_image.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null or empty URL means no fetch has succeeded yet. This fetch is marked as
                // user-initiated so the player opens when it finishes.
                if (mPresenter.videoUrl.isNullOrEmpty()) {
                    mPresenter.loadVideoUrl(true)
                } else loadSuc()
            }
        })
        // Starts the chat load and, inside the presenter, the background fetch of the video URL.
        mPresenter.loadChatList()
    }

    // Called by the presenter on the main thread with the parsed message list. It sets up the
    // layout manager, a divider decoration and the adapter.
    fun showChatList(t: List<MsgBean>) {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(
            RecyclerViewItemDecoration(
                this,
                1
            )
        )
        recycler_view.adapter = HistoryChatMsgAdapter(this, t)
    }

    fun loadSuc() {
        val intent = Intent(this@BackPlayActivity, VideoDetailActivity::class.java)
        // Passes the URL cached in the presenter to the video screen under the key "url".
        intent.putExtra("url", mPresenter.videoUrl)
        startActivity(intent)
    }
}
