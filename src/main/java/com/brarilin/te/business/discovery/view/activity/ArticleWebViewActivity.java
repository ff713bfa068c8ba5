/*
 * Article web page that adds a share button, can switch audio to the speaker, and shows incoming
 * translator messages as a short popup. The screen's data comes from the intent bundle in
 * initData, and both initView and onCreate read those fields afterwards. onCreate registers with
 * the default EventBus and saves the speaker state. onDestroy unregisters and restores the speaker
 * state, so the two calls must stay paired. String events that carry the message prefix become a
 * tappable popup that closes this page.
 */
package com.brarilin.te.business.discovery.view.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brarilin.framework.interf.AppPopupwindowListener;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.R;
import com.brarilin.te.business.commonweb.CommonWebViewActivity;
import com.brarilin.te.util.ShareSDKUtils;
import com.brarilin.te.util.TeUtil;
import com.dorraria.base.utils.ToastUtil;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 文章页面：标题栏右边分享文章。从通话中打开时（artical_web_change_speaker）改用扬声器，
 * 译员发来的新消息在顶部提示，点提示回到通话
 */
public class ArticleWebViewActivity extends CommonWebViewActivity {

    /**
     * Prefix that marks an EventBus string as a message. Strings without it are ignored, and the
     * text after it is what the popup shows.
     */
    private static final String IM_MESSAGE = "im_message_content:";
    /**
     * 新消息提示显示的秒数
     */
    private static final int IM_NOTIFYCATION_TIME = 3;

    private String mArticleTitle;
    private String mArticleUrl;
    private String mArticleText;
    private String mArticleImage;
    /**
     * True only when the bundle asked for the speaker. This flag gates both switching the speaker
     * on and restoring it.
     */
    private boolean mChangeSpeaker;
    /**
     * Speaker state before this page changed it, so onDestroy puts back what the call had rather
     * than forcing it off.
     */
    private boolean mSpeakerWasOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every registration made here must be undone in onDestroy. Otherwise the bus keeps a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
        // Only initData sets mChangeSpeaker, so this check depends on initData having run before
        // this line. If it has not, the flag is still false and the speaker is left alone.
        if (mChangeSpeaker) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mSpeakerWasOn = audioManager.isSpeakerphoneOn();
            audioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // With no bundle, every field keeps its default: the title and share fields are null and
        // the speaker is not changed.
        Bundle bundle = getIntent().getBundleExtra(BUNDLE);
        if (bundle != null) {
            mArticleTitle = bundle.getString("article_title");
            mArticleUrl = bundle.getString("article_url");
            mArticleText = bundle.getString("article_text");
            mArticleImage = bundle.getString("article_image");
            mChangeSpeaker = bundle.getBoolean("artical_web_change_speaker");
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Uses the title loaded in initData, so initData must run before initView.
        mTitleTv.setText(mArticleTitle);
        findViewById(R.id.common_title_rv_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.common_title_tv_right)).setText(R.string.article_share);
        ((RippleView) findViewById(R.id.common_title_rv_right)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                shareArticle();
            }
        });
    }

    private void shareArticle() {
        // Shares the title, address, text and image taken from the bundle, along with the app's
        // current language. Each outcome shows its own toast. Any error shows the install-app
        // message, whatever the cause was.
        ShareSDKUtils.showShare(getApplicationContext(), mArticleTitle, mArticleUrl, mArticleText, mArticleImage,
                true, null, TeUtil.getTeApplication(getApplicationContext()).getAppLanguage(), new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showMessage(R.string.ssdk_oks_share_completed);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showMessage(R.string.please_install_app);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showMessage(R.string.ssdk_oks_share_canceled);
                    }
                }, "article", 0);
    }

    /**
     * 通话页在文章页打开时转来的译员新消息
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(String event) {
        // Every String posted on the bus arrives here, so anything without the prefix returns
        // early. For example, "im_message_content:Hello" shows "Hello".
        if (event == null || !event.startsWith(IM_MESSAGE)) {
            return;
        }
        // The subscription runs on the main thread, which is required because this inflates and
        // shows views.
        View view = LayoutInflater.from(this).inflate(R.layout.article_im_notification, null);
        ((TextView) view.findViewById(R.id.article_tv_im_message)).setText(event.substring(IM_MESSAGE.length()));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is cancelled before finish so that the timer does not fire on a
                // closing page.
                canclePopuCountdown();
                finish();
            }
        });
        // The popup stays up for IM_NOTIFYCATION_TIME seconds. Timeout and dismiss need no extra
        // action here.
        addPopupWindow(view, IM_NOTIFYCATION_TIME, new AppPopupwindowListener() {
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Restores the saved speaker state only when this page changed it.
        if (mChangeSpeaker) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(mSpeakerWasOn);
        }
        super.onDestroy();
    }
}
