/*
 * Shows a chat message list in a RecyclerView, using each IMMessage's integer message type (0–17)
 * both as the view type that picks a holder and as the switch key for binding. Listeners are built
 * at bind time and capture the row position. They pass taps back to the host through
 * ImClickItemListener, or handle them in the adapter: voice playback through the MediaUtils
 * singleton or the StatedMediaPlay instance, speech synthesis through TTSManager with an MD5-named
 * mp3 cache, clipboard copy and deletion. mCurrentPalyPosition is the one shared marker of which
 * row shows a playing state. Every playback path clears the old row's state before marking a new
 * one, and every completion callback sets the marker back to -1. The message list is the caller's
 * own list, and both addMessage and deletion change it in place.
 */
package com.brarilin.te.business.im.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brarilin.framework.utlis.MediaUtils;
import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.utlis.playvoiceutil.IPlay;
import com.brarilin.framework.utlis.playvoiceutil.StatedMediaPlay;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.business.im.dao.entity.IMMessage;
import com.brarilin.te.business.im.imholder.GuideViewHodler;
import com.brarilin.te.business.im.imholder.LeftArticalViewHodler;
import com.brarilin.te.business.im.imholder.LeftPackageViewHodler;
import com.brarilin.te.business.im.imholder.LeftPicture2TextViewHodler;
import com.brarilin.te.business.im.imholder.LeftPicture2VoiceViewHodler;
import com.brarilin.te.business.im.imholder.LeftPictureViewHodler;
import com.brarilin.te.business.im.imholder.LeftText2TextViewHodler;
import com.brarilin.te.business.im.imholder.LeftText2TextVoiceViewHodler;
import com.brarilin.te.business.im.imholder.LeftText2VoiceViewHodler;
import com.brarilin.te.business.im.imholder.LeftTextViewHodler;
import com.brarilin.te.business.im.imholder.LeftVoice2TextViewHodler;
import com.brarilin.te.business.im.imholder.LeftVoice2VoiceViewHodler;
import com.brarilin.te.business.im.imholder.LeftVoiceViewHodler;
import com.brarilin.te.business.im.imholder.RightPictureViewHodler;
import com.brarilin.te.business.im.imholder.RightText2TextVoiceViewHodler;
import com.brarilin.te.business.im.imholder.RightTextViewHodler;
import com.brarilin.te.business.im.imholder.RightVoiceViewHodler;
import com.brarilin.te.business.im.imholder.SystemViewHodler;
import com.brarilin.te.business.im.imwidget.ImGuideItem;
import com.brarilin.te.business.im.imwidget.ImLeftArticalItem;
import com.brarilin.te.business.im.imwidget.ImLeftPackageItem;
import com.brarilin.te.business.im.imwidget.ImLeftPicture2TextItem;
import com.brarilin.te.business.im.imwidget.ImLeftPicture2VoiceItem;
import com.brarilin.te.business.im.imwidget.ImLeftPictureItem;
import com.brarilin.te.business.im.imwidget.ImLeftText2TextItem;
import com.brarilin.te.business.im.imwidget.ImLeftText2TextVoiceItem;
import com.brarilin.te.business.im.imwidget.ImLeftText2VoiceItem;
import com.brarilin.te.business.im.imwidget.ImLeftTextItem;
import com.brarilin.te.business.im.imwidget.ImLeftVoice2TextItem;
import com.brarilin.te.business.im.imwidget.ImLeftVoice2VoiceItem;
import com.brarilin.te.business.im.imwidget.ImLeftVoiceItem;
import com.brarilin.te.business.im.imwidget.ImRightPictureItem;
import com.brarilin.te.business.im.imwidget.ImRightText2TextVoiceItem;
import com.brarilin.te.business.im.imwidget.ImRightTextItem;
import com.brarilin.te.business.im.imwidget.ImRightVoiceItem;
import com.brarilin.te.business.im.imwidget.ImSystemItem;
import com.brarilin.te.business.im.inter.IMItemClickListener;
import com.brarilin.te.business.im.inter.IMMultItemClickListener;
import com.brarilin.te.business.im.inter.IMTopDownItemClickListener;
import com.brarilin.te.business.im.view.ImPopupwindow;
import com.brarilin.te.common.basecall.bean.OrderType;
import com.brarilin.te.common.microsoft.TTSManager;
import com.brarilin.te.common.microsoft.inter.OnTextToVoiceListener;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.CommonLinyunPopWindow;
import com.brarilin.te.util.DataStatisticsUtil;
import com.brarilin.te.util.TeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * A raw RecyclerView.Adapter, so onBindViewHolder casts each holder to its concrete class; the
 * cast is valid only because getItemViewType returns the same message type that onCreateViewHolder
 * switched on.
 */
public class ImAdapter extends RecyclerView.Adapter {


    /**
     * Second player, separate from the MediaUtils singleton; only the two-argument lingyunRead,
     * isPlaying, stopPlay and the top/down listener use it.
     */
    private final StatedMediaPlay statedMediaPlay;


    /**
     * Implemented by the host screen; every method receives an adapter position into the message
     * list.
     */
    public interface ImClickItemListener {

        /**
         * Called for picture rows (types 2, 11) and picture-translation rows (6, 7) on single
         * click.
         */
        void onClickPicture(int position);

        /**
         * Called for article and package rows (types 14, 15) on single click.
         */
        void onClickMessage(int position);

        /**
         * Triggered from a row's send-error indicator, for the host to resend the message at that
         * position.
         */
        void onSendErrorResend(int position);

        /**
         * Only the guide row (type 13) calls this, from its plain click listener.
         */
        void onCollectTranslator(int position);

        /**
         * The index argument is the websiteId reported by an article row (type 14); no other type
         * forwards it.
         */
        void onMultViewClick(int position, int index);

        /**
         * Reached from text rows 1 and 10 and from translated rows 4, 6 and 8.
         */
        void onDoubleClick(int position);

        /**
         * Called from the long-press menu's collect action.
         */
        void onCollectMessage(int position);

        /**
         * Called from the long-press menu's share action and from a multi-part row's onMult.
         */
        void onShareMessage(int position);
    }

    /**
     * Fetched once in the constructor; the copy actions in the long-press menu and the top/down
     * popup both write to it.
     */
    private ClipboardManager mClipboardManager;
    /**
     * May be null; most call sites check it before forwarding.
     */
    private ImClickItemListener mImClickItemListener;
    private Context mContext;
    /**
     * Shared with the caller, not copied; positions held by listeners are indexes into this list.
     */
    private ArrayList<IMMessage> mIMMessages;
    /**
     * Head image for left-side rows; left text, picture and voice rows with an empty chat id get
     * "" instead.
     */
    private String translatorImage;
    /**
     * Head image for right-side rows 10–12; set only when a user is logged in, otherwise it keeps
     * its previous value (initially null).
     */
    private String userImage;
    /**
     * Index of the row currently shown as playing, or -1 when none; kept in step with deletions by
     * deleItemMsg.
     */
    private int mCurrentPalyPosition = -1;
    /**
     * Passed as the last argument to every MediaUtils play call; its setter also switches the
     * speakerphone to the opposite state.
     */
    private boolean mCurrentPalyModeErji;
    private AudioManager mAudioManager;
    /**
     * Source language id, turned into a TTS language code for right-side rows 10–12.
     */
    private String mSrcLanguageId;
    /**
     * Target language id, turned into a TTS language code for every other message type.
     */
    private String mTarLanguageId;
    /**
     * Controls click playback (OrderType.Voice blocks it with a toast) and which long-press menus
     * appear (Machine and FirstContent hide some).
     */
    private OrderType mOrderType;
    /**
     * Set only from outside; compared with a row's position to choose the long-press popup's
     * vertical offset.
     */
    private int mFirstVisiablePosition;
    /**
     * Passed unchanged as the share flag of every long-press popup.
     */
    private boolean isShowShare;

    /**
     * Set up before any binding: the clipboard and audio services come from the given context, and
     * the audio mode is set on the system-wide AudioManager, so it affects audio routing outside
     * this list too.
     */
    public ImAdapter(Context context, ArrayList<IMMessage> iMessages) {
        this.mContext = context;
        this.mIMMessages = iMessages;
        this.mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_COMMUNICATION exists only from API level 11, so older devices fall back to
        // MODE_IN_CALL.
        if (Build.VERSION.SDK_INT >= 11) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        // Loads the logged-in user's image for right-side rows; rows bound later read this field.
        setUserImage();
        statedMediaPlay = new StatedMediaPlay();


    }

    public String getSrcLanguageId() {
        return mSrcLanguageId;
    }

    public void setSrcLanguageId(String srcLanguageId) {
        this.mSrcLanguageId = srcLanguageId;
    }

    public String getTarLanguageId() {
        return mTarLanguageId;
    }

    public void setTarLanguageId(String tarLanguageId) {
        this.mTarLanguageId = tarLanguageId;
    }

    public String getTranslatorImage() {
        return translatorImage;
    }

    public void setTranslatorImage(String translatorImage) {
        this.translatorImage = translatorImage;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setShowShare(boolean showShare) {
        isShowShare = showShare;
    }

    public int getCurrentPalyPosition() {
        return mCurrentPalyPosition;
    }

    /**
     * Only moves the marker; it does not change any message's play state or notify the view.
     */
    public void setCurrentPalyPosition(int currentPalyPosition) {
        this.mCurrentPalyPosition = currentPalyPosition;
    }

    public ImAdapter.ImClickItemListener getImClickItemListener() {
        return mImClickItemListener;
    }

    public void setImClickItemListener(ImAdapter.ImClickItemListener imClickItemListener) {
        this.mImClickItemListener = imClickItemListener;
    }


    /**
     * Reads the image from the application's user bean only when logged in, so a logged-out user
     * keeps whatever value was there before; rows that are already bound do not change until they
     * are rebound.
     */
    public void setUserImage() {
        if (TeUtil.isLogin(mContext)) {
            this.userImage = TeUtil.getTeApplication(mContext).getUserBean().getImage();
        }

    }


    /**
     * Appends to the shared list and returns the new index, or -1 when there is no list. It does
     * not notify the RecyclerView, so the caller must notify with the returned index.
     */
    public int addMessage(IMMessage iMMessage) {
        if (mIMMessages == null) return -1;
        mIMMessages.add(iMMessage);
        return mIMMessages.size() - 1;

    }


    /**
     * The view type is the message type, and each case wraps a freshly built item view in its
     * holder; a type outside 0–17 leaves the returned holder null, so message types must stay
     * within these cases.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {

            case 0: //系统消息
                viewHolder = new SystemViewHodler(new ImSystemItem(mContext));
                break;
            case 1: //左边文本消息
                viewHolder = new LeftTextViewHodler(new ImLeftTextItem(mContext));
                break;
            case 2: //左边图片消息
                viewHolder = new LeftPictureViewHodler(new ImLeftPictureItem(mContext));
                break;

            case 3: //左边语音消息
                viewHolder = new LeftVoiceViewHodler(new ImLeftVoiceItem(mContext));
                break;

            case 4: //左边翻译文本消息
                viewHolder = new LeftText2TextViewHodler(new ImLeftText2TextItem(mContext));
                break;
            case 5: //左边翻译文本变音频消息
                viewHolder = new LeftText2VoiceViewHodler(new ImLeftText2VoiceItem(mContext));
                break;
            case 6: //左边图片变文本消息
                viewHolder = new LeftPicture2TextViewHodler(new ImLeftPicture2TextItem(mContext));
                break;
            case 7: //左边图片变音频消息
                viewHolder = new LeftPicture2VoiceViewHodler(new ImLeftPicture2VoiceItem(mContext));
                break;
            case 8: //左边语音变文本消息
                viewHolder = new LeftVoice2TextViewHodler(new ImLeftVoice2TextItem(mContext));
                break;
            case 9: //左边语音变语音消息
                viewHolder = new LeftVoice2VoiceViewHodler(new ImLeftVoice2VoiceItem(mContext));
                break;

            case 10: //右边文本消息
                viewHolder = new RightTextViewHodler(new ImRightTextItem(mContext));
                break;
            case 11: //右边图片消息
                viewHolder = new RightPictureViewHodler(new ImRightPictureItem(mContext));
                break;
            case 12: //右边语音消息
                viewHolder = new RightVoiceViewHodler(new ImRightVoiceItem(mContext));
                break;
            case 13: //引导消息
                viewHolder = new GuideViewHodler(new ImGuideItem(mContext));
                break;

            case 14://文章消息
                viewHolder = new LeftArticalViewHodler(new ImLeftArticalItem(mContext));
                break;
            case 15://套餐消息
                viewHolder = new LeftPackageViewHodler(new ImLeftPackageItem(mContext));
                break;

            case 16: //左边文本+文本变音频消息
                viewHolder = new LeftText2TextVoiceViewHodler(new ImLeftText2TextVoiceItem(mContext));
                break;

            case 17: //右边翻译文本+文本消息
                viewHolder = new RightText2TextVoiceViewHodler(new ImRightText2TextVoiceItem(mContext));
                break;
        }


        return viewHolder;
    }

    /**
     * Fills the holder from the message at this position and attaches new listeners that capture
     * this position and, for most types, the message itself. As a result a row's listeners are
     * correct only until the list changes and the row is rebound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // With a null list nothing is bound; getItemCount returns 0 in that case anyway.
        if (holder != null && mIMMessages != null) {
            final IMMessage iMMessage = mIMMessages.get(position);
            // Message types with no case here are left as created, without content or listeners.
            switch (iMMessage.getMessageType()) {

                // System rows show text only and get no click listener.
                case 0: //系统消息
                    ((SystemViewHodler) holder).mImSystemItem.setTextContent(iMMessage.getTextContent());
                    break;
                case 1: //左边文本消息
                    // An empty chat id marks the row as an automatic answer, which gets an empty
                    // head-image string instead of translatorImage.
                    LeftTextViewHodler leftTextViewHodler = (LeftTextViewHodler) holder;
                    //监测是否是自动应答消息
                    if (TextUtils.isEmpty(iMMessage.getChatId())) {
                        leftTextViewHodler.mImLeftTextItem.setHeadImage("");
                    } else {
                        leftTextViewHodler.mImLeftTextItem.setHeadImage(translatorImage);
                    }
                    leftTextViewHodler.mImLeftTextItem.setTextContent(iMMessage.getTextContent());
                    // The play voice state is also used as a read indicator on text rows, because
                    // lingyunRead sets it to 1 while the text is being spoken.
                    leftTextViewHodler.mImLeftTextItem.setReadStatus(iMMessage.getPlayVoiceState());
                    leftTextViewHodler.mImLeftTextItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
                case 2: //左边图片消息
                    // Same head-image rule as left text rows: no chat id means no translator
                    // image.
                    LeftPictureViewHodler leftPictureViewHodler = (LeftPictureViewHodler) holder;
                    //监测是否是自动应答消息
                    if (TextUtils.isEmpty(iMMessage.getChatId())) {
                        leftPictureViewHodler.mImLeftPictureItem.setHeadImage("");
                    } else {
                        leftPictureViewHodler.mImLeftPictureItem.setHeadImage(translatorImage);
                    }
                    // getImageLocalUrl must not be null here, because File's constructor rejects
                    // null; a missing or zero-length local file falls back to setContentNetImage
                    // with the whole message.
                    File contentLocalImageFile = new File(iMMessage.getImageLocalUrl());
                    if (contentLocalImageFile.exists() && contentLocalImageFile.length() > 0) {
                        leftPictureViewHodler.mImLeftPictureItem.setContentLocalImage(iMMessage.getImageLocalUrl());
                    } else {
                        leftPictureViewHodler.mImLeftPictureItem.setContentNetImage(iMMessage);
                    }
                    leftPictureViewHodler.mImLeftPictureItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
                case 3: //左边语音消息
                    LeftVoiceViewHodler leftVoiceViewHodler = (LeftVoiceViewHodler) holder;
                    if (TextUtils.isEmpty(iMMessage.getChatId())) {
                        leftVoiceViewHodler.mImLeftVoiceItem.setHeadImage("");
                    } else {
                        leftVoiceViewHodler.mImLeftVoiceItem.setHeadImage(translatorImage);
                    }
                    leftVoiceViewHodler.mImLeftVoiceItem.setVoiceTime(iMMessage.getVoiceMessageTime());
                    leftVoiceViewHodler.mImLeftVoiceItem.setPalyStatus(iMMessage.getPlayVoiceState());
                    leftVoiceViewHodler.mImLeftVoiceItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;

                case 4://左边翻译文本
                    LeftText2TextViewHodler leftText2TextViewHodler = (LeftText2TextViewHodler) holder;
                    // Translated rows (4 to 9, 14 to 17) always show translatorImage, with no
                    // chat-id check.
                    leftText2TextViewHodler.mImLeftText2TextItem.setHeadImage(translatorImage);
                    // The source text and the translated text are shown together in one item.
                    leftText2TextViewHodler.mImLeftText2TextItem.setTextContent(iMMessage.getSrcMeesageContent(), iMMessage.getTextContent());
                    leftText2TextViewHodler.mImLeftText2TextItem.setReadStatus(iMMessage.getPlayVoiceState());
                    leftText2TextViewHodler.mImLeftText2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 17: //右边翻译文本+文本消息
                    RightText2TextVoiceViewHodler leftRightText2TextViewHodler = (RightText2TextVoiceViewHodler) holder;
                    leftRightText2TextViewHodler.mImRightText2TextItem.setHeadImage(translatorImage);
                    // Types 16 and 17 get two listeners: a multi-item listener for clicks, long
                    // press and share, and a top/down listener for the text popup and stated
                    // playback.
                    leftRightText2TextViewHodler.mImRightText2TextItem.setPalyStatus(iMMessage.getPlayVoiceState());
                    leftRightText2TextViewHodler.mImRightText2TextItem.setMachineVoiceText(iMMessage.getTextContent());
                    leftRightText2TextViewHodler.mImRightText2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    leftRightText2TextViewHodler.mImRightText2TextItem.setIMTopDownItemClickListener(new LinYnIMTopDownItemClickListener(position));
                    break;
                case 16: //左边翻译文本
                    LeftText2TextVoiceViewHodler leftText2TextVoiceViewHodler = (LeftText2TextVoiceViewHodler) holder;
                    leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setHeadImage(translatorImage);
                    leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setPalyStatus(iMMessage.getPlayVoiceState());
                    leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setMachineVoiceText(iMMessage.getTextContent());
                    leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setIMTopDownItemClickListener(new LinYnIMTopDownItemClickListener(position));
                    break;
                case 5: //左边翻译文本变音频消息
                    LeftText2VoiceViewHodler leftText2VoiceViewHodler = (LeftText2VoiceViewHodler) holder;
                    leftText2VoiceViewHodler.mImLeftText2VoiceItem.setHeadImage(translatorImage);
                    // For text-to-voice rows the translated part is shown as a voice length, so
                    // the voice time is passed where the other types pass text.
                    leftText2VoiceViewHodler.mImLeftText2VoiceItem.setSrcContentAndTranslateContent(iMMessage.getSrcMeesageContent(), iMMessage.getVoiceMessageTime());
                    leftText2VoiceViewHodler.mImLeftText2VoiceItem.setPlayStatus(iMMessage.getPlayVoiceState());
                    leftText2VoiceViewHodler.mImLeftText2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 6://左边翻译图片
                    LeftPicture2TextViewHodler leftPicture2TextViewHodler = (LeftPicture2TextViewHodler) holder;
                    leftPicture2TextViewHodler.mImLeftPicture2TextItem.setHeadImage(translatorImage);
                    leftPicture2TextViewHodler.mImLeftPicture2TextItem.setContent(iMMessage.getSrcMeesageContent(), iMMessage.getTextContent());

                    leftPicture2TextViewHodler.mImLeftPicture2TextItem.setReadStatus(iMMessage.getPlayVoiceState());
                    leftPicture2TextViewHodler.mImLeftPicture2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 7://左边翻译图片变音频
                    LeftPicture2VoiceViewHodler leftPicture2VoiceViewHodler = (LeftPicture2VoiceViewHodler) holder;
                    leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setHeadImage(translatorImage);
                    leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setContent(iMMessage.getSrcMeesageContent(), iMMessage.getVoiceMessageTime());
                    leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setPalyStatus(iMMessage.getPlayVoiceState());
                    leftPicture2VoiceViewHodler.mImLeftPicture2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 8: //左边翻译语音改文字
                    LeftVoice2TextViewHodler leftVoice2TextViewHodler = (LeftVoice2TextViewHodler) holder;
                    leftVoice2TextViewHodler.mImLeftVoice2TextItem.setHeadImage(translatorImage);
                    // Source is a voice length and the result is text, the reverse of type 5's
                    // layout.
                    leftVoice2TextViewHodler.mImLeftVoice2TextItem.setContent(iMMessage.getSrcVoiceMessageTime(), iMMessage.getTextContent());
                    leftVoice2TextViewHodler.mImLeftVoice2TextItem.setStatus(iMMessage.getPlayVoiceState());
                    leftVoice2TextViewHodler.mImLeftVoice2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 9: //左边翻译语音变语音
                    LeftVoice2VoiceViewHodler leftVoice2VoiceViewHodler = (LeftVoice2VoiceViewHodler) holder;
                    leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setHeadImage(translatorImage);
                    // Both halves are voice, so both values are durations: source first,
                    // translation second.
                    leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setContent(iMMessage.getSrcVoiceMessageTime(), iMMessage.getVoiceMessageTime());
                    leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setPlayStatus(iMMessage.getPlayVoiceState());
                    leftVoice2VoiceViewHodler.mImLeftVoice2VoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                    break;
                case 10: //右边文本消息
                    RightTextViewHodler rightTextViewHodler = (RightTextViewHodler) holder;
                    rightTextViewHodler.ImRightTextItem.setHeadImage(userImage);
                    rightTextViewHodler.ImRightTextItem.setTextContent(iMMessage.getTextContent());
                    // The send state and the play state are passed together, so one call sets both
                    // the send indicator and the read indicator.
                    rightTextViewHodler.ImRightTextItem.setMessageStatus(iMMessage.getSendState(), iMMessage.getPlayVoiceState());
                    rightTextViewHodler.ImRightTextItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
                case 11: //右边图片消息
                    RightPictureViewHodler rightPictureViewHodler = (RightPictureViewHodler) holder;
                    rightPictureViewHodler.mImRightPictureItem.setHeadImage(userImage);
                    rightPictureViewHodler.mImRightPictureItem.setContentLocalImage(iMMessage.getImageLocalUrl());
                    // The loading indicator is shown only for a percent strictly between 0 and
                    // 100: for example 45 shows it, while 0 and 100 hide it.
                    rightPictureViewHodler.mImRightPictureItem.setMessageStatus(iMMessage.getSendState());
                    //图片发送进度
                    if (iMMessage.getImageSendPercent() > 0 && iMMessage.getImageSendPercent() < 100) {
                        rightPictureViewHodler.mImRightPictureItem.setImageLoadingPrecent(true, iMMessage.getImageSendPercent());
                    } else {
                        rightPictureViewHodler.mImRightPictureItem.setImageLoadingPrecent(false, iMMessage.getImageSendPercent());
                    }
                    rightPictureViewHodler.mImRightPictureItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
                case 12: //右边语音消息
                    final RightVoiceViewHodler rightVoiceViewHodler = (RightVoiceViewHodler) holder;
                    // Right voice rows set the voice time before the head image, unlike left voice
                    // rows; the setters do not depend on each other's order.
                    rightVoiceViewHodler.mImRightVoiceItem.setVoiceTime(iMMessage.getVoiceMessageTime());
                    rightVoiceViewHodler.mImRightVoiceItem.setHeadImage(userImage);
                    rightVoiceViewHodler.mImRightVoiceItem.setMessageStatus(iMMessage.getSendState());
                    rightVoiceViewHodler.mImRightVoiceItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    rightVoiceViewHodler.mImRightVoiceItem.setPalyStatus(iMMessage.getPlayVoiceState());
                    break;
                case 13: //引导消息
                    GuideViewHodler carGuideViewHodler = (GuideViewHodler) holder;
                    carGuideViewHodler.mImGuideItem.setTextContent(iMMessage.getTextContent());
                    // The guide row uses a plain View listener instead of MyIMItemClickListener
                    // and sends its click to onCollectTranslator.
                    carGuideViewHodler.mImGuideItem.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            if (mImClickItemListener != null) {
                                mImClickItemListener.onCollectTranslator(position);
                            }
                            // Analytics tracking runs after the host callback and also when no
                            // host listener is set.
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case 14://文章消息
                    LeftArticalViewHodler leftArticalViewHodler = (LeftArticalViewHodler) holder;
                    leftArticalViewHodler.mImLeftArticalItem.setHeadImage(translatorImage);
                    leftArticalViewHodler.mImLeftArticalItem.setArticalContent(iMMessage.getTextContent());
                    leftArticalViewHodler.mImLeftArticalItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
                case 15://套餐消息
                    LeftPackageViewHodler leftPackageViewHodler = (LeftPackageViewHodler) holder;
                    leftPackageViewHodler.mImLeftPackageItem.setHeadImage(translatorImage);
                    leftPackageViewHodler.mImLeftPackageItem.setPackageContent(iMMessage.getTextContent());
                    leftPackageViewHodler.mImLeftPackageItem.setIMItemClickListener(new MyIMItemClickListener(position));
                    break;
            }

        }

    }


    /**
     * Returning the message type here ties onCreateViewHolder's cases to onBindViewHolder's; a
     * null list reports type 0.
     */
    @Override
    public int getItemViewType(int position) {

        return mIMMessages == null ? 0 : mIMMessages.get(position).getMessageType();
    }

    @Override
    public int getItemCount() {

        return mIMMessages == null ? 0 : mIMMessages.size();
    }


    /**
     * True turns the speakerphone off and false turns it on. Only playback started after this call
     * gets the flag; any playback already running keeps its output.
     */
    public void setCurrentPalyModeErji(boolean currentPalyModeErji) {
        this.mCurrentPalyModeErji = currentPalyModeErji;
        mAudioManager.setSpeakerphoneOn(!mCurrentPalyModeErji);
    }

    public boolean isCurrentPalyModeErji() {
        return mCurrentPalyModeErji;
    }

    public void setOrderType(OrderType orderType) {
        this.mOrderType = orderType;
    }

    /**
     * The adapter never updates this itself, so popups are placed correctly only while the host
     * keeps it current.
     */
    public void setFirstVisiablePosition(int firstVisiablePosition) {
        this.mFirstVisiablePosition = firstVisiablePosition;
    }


    /**
     * Handles single-part rows. It keeps the position and the message read from the list when
     * constructed, so every callback acts on the message as it was at bind time.
     */
    public class MyIMItemClickListener implements IMItemClickListener {


        private IMMessage mImMessage;
        private int position;

        public MyIMItemClickListener(int position) {
            this.position = position;
            this.mImMessage = mIMMessages.get(position);
        }

        @Override
        public void onSingleClick(View view) {
            switch (mImMessage.getMessageType()) {
                case 2: //左边图片消息
                case 11: //右边图片消息
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onClickPicture(position);
                    }
                    break;
                // Tapping a text row only stops MediaUtils playback, such as text being read
                // aloud, and clears the playing row.
                case 10://右边文本消息语音播放
                    stopCurrentPaly();
                    break;

                case 1://左边文本消息语音播放
                    stopCurrentPaly();
                    break;

                case 14://文章消息
                case 15://套餐消息
                    if (mImClickItemListener != null) {
                        mImClickItemListener.onClickMessage(position);
                    }
                    break;

                // Toggle playback. Example: row 3 is playing and row 3 is tapped again, so its
                // state goes to 0 and the marker goes to -1 with no new playback. If row 3 is
                // playing and row 5 is tapped, row 3 is reset, row 5 plays and the marker becomes
                // 5.
                case 3: //左边语音消息
                    if (mOrderType != OrderType.Voice) {
                        // Stops any MediaUtils audio first, whichever row started it.
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }

                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        // Clears the previously marked row before trying new audio, so that row is
                        // reset even if the new playback fails.
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }
                        // Tries the local file first and the service URL only when local playback
                        // reports failure; if both fail the method returns with no row marked
                        // playing, and the marker still points at the row cleared above.
                        boolean play = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!play) {
                            play = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }
                        if (play) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                        } else {
                            return;
                        }
                        // Registered only after playback has started; on completion it resets this
                        // message's state and clears the marker.
                        MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mImMessage.setPlayVoiceState(0);
                                notifyItemChanged(position);
                                mCurrentPalyPosition = -1;
                            }
                        });
                    } else {
                        // Voice order type blocks playback from the list and shows a toast
                        // instead.
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }
                    break;

                // Same toggle flow as left voice rows, except that stopPalyer is called without
                // first checking isPlaying.
                case 12: //右边语音消息
                    if (mOrderType != OrderType.Voice) {
                        MediaUtils.getInstance().stopPalyer();

                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }
                        boolean play = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!play) {
                            play = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }
                        if (play) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                        } else {
                            return;
                        }
                        MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mImMessage.setPlayVoiceState(0);
                                notifyItemChanged(position);
                                mCurrentPalyPosition = -1;
                            }
                        });
                    } else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }
                    break;

            }

        }

        /**
         * Long press builds a menu from ImPopupwindow with flags that depend on both message type
         * and order type; the second flag is true only for text rows 1 and 10, and the first flag
         * is false only for left text in Machine mode.
         */
        @Override
        public void onLongPress(View view) {
            PopupWindow popupWindow = null;
            switch (mImMessage.getMessageType()) {

                case 2: //左边图片消息
                    // Left picture and voice rows get no menu in Machine mode.
                    if (mOrderType != OrderType.Machine) {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    }

                    break;
                case 3: //左边语音消息
                    if (mOrderType != OrderType.Machine) {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                case 10: //右边文本消息
                    // Right text: Voice mode always gets a menu; other modes get one unless
                    // FirstContent or Machine, and a null order type also gets one.
                    if (mOrderType != OrderType.Voice) {
                        if (mOrderType != OrderType.FirstContent && mOrderType != OrderType.Machine) {
                            popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                        }
                    } else {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                case 11: //右边图片消息
                    // Right picture and voice rows get no menu in FirstContent or Machine mode.
                    if (mOrderType != OrderType.FirstContent && mOrderType != OrderType.Machine) {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;

                case 12: //右边语音消息
                    if (mOrderType != OrderType.FirstContent && mOrderType != OrderType.Machine) {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                // Every order type gets a menu for left text; only Machine mode changes the first
                // flag to false.
                case 1: //左边文本消息
                    if (mOrderType != OrderType.Machine) {
                        if (mOrderType != OrderType.Voice) {
                            popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                        } else {
                            popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                        }
                    } else {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, false, true, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
            }
            // The x offset is one eighth of the row width. Rows other than the first visible one
            // lift the popup by their height plus dip2qx(48): for a 300px row and a 96px
            // conversion the y offset is -396. The first visible row uses only -dip2qx(55), so the
            // popup stays near the row bottom instead of moving above it.
            if (popupWindow != null) {
                TLog.d("top    "+view.getTop());
                if (mFirstVisiablePosition == position) {
                    popupWindow.showAsDropDown(view, view.getWidth() / 8, -SystemUtil.dip2qx(mContext, 55));
                } else {
                    popupWindow.showAsDropDown(view, view.getWidth() / 8, -view.getHeight() - SystemUtil.dip2qx(mContext, 48));
                }
            }
        }

        /**
         * Sends the resend request for this row's position to the host.
         */
        @Override
        public void onSendError(View view) {
            if (mImClickItemListener != null)
                mImClickItemListener.onSendErrorResend(position);
        }

        @Override

        public void onmMultViewClick(View view, int websiteId) {
            // Only article rows (type 14) forward a multi-view click, using websiteId as the
            // index.
            if (mImMessage.getMessageType() == 14) {
                if (mImClickItemListener != null)
                    mImClickItemListener.onMultViewClick(position, websiteId);
            }

        }


        /**
         * Only text rows 1 and 10 report double clicks; the host decides what follows.
         */
        @Override
        public void onDoubleClick(View view) {

            switch (mImMessage.getMessageType()) {

                case 10: //右边文本消息
                case 1: //左边文本消息
                    if (mImClickItemListener != null)
                        mImClickItemListener.onDoubleClick(position);
                    break;
            }
        }

    }


    /**
     * Receives the long-press menu actions for one position and reads that message from the list
     * when each action runs.
     */
    public class MYIMLongPressListener implements ImPopupwindow.IMLongPressListener {

        private int position;

        public MYIMLongPressListener(int position) {
            this.position = position;

        }

        @Override
        public void onCopy() {
            // Sends the analytics event before the copy itself.
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_calling_press_copy", "");
            // Copies the message's read text, the same text that is spoken aloud, labelled "text".
            ClipData clipData = ClipData.newPlainText("text", mIMMessages.get(position).getReadText());
            mClipboardManager.setPrimaryClip(clipData);
            ToastUtil.showMessage(R.string.common_copy_tips);
        }

        @Override
        public void onRead() {
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_calling_press_speaking", "");
            // Uses the one-argument lingyunRead, which plays through MediaUtils and marks the row
            // with state 1.
            lingyunRead(position);
        }

        @Override
        public void onCollect() {
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_calling_press_collection", "包括长按翻译消息");
            // Sends the analytics event, then passes the collect request to the host.
            mImClickItemListener.onCollectMessage(position);
        }

        @Override
        public void onShare() {
            // Share is passed to the host only when a listener is set; the adapter does nothing
            // itself.
            if (mImClickItemListener != null)
                mImClickItemListener.onShareMessage(position);
        }
    }

    /**
     * Removes the message and keeps the playing marker on the same message. Example: with marker
     * 5, deleting 2 makes it 4, deleting 5 makes it -1, and deleting 7 leaves it at 5.
     */
    private void deleItemMsg(int position) {
        mIMMessages.remove(position);
        if (mCurrentPalyPosition > position) {
            mCurrentPalyPosition--;
        } else if (mCurrentPalyPosition == position) {
            mCurrentPalyPosition = -1;
        }
        // A full refresh is needed because every later row's listeners captured positions that
        // have now shifted by one.
        notifyDataSetChanged();
        ToastUtil.showMessage(R.string.common_delete_success);
    }


    /**
     * 灵云语音朗读
     *
     * @param position
     */
    public void lingyunRead(final int position) {

        // Reads the message's read text aloud through MediaUtils. The cache file name is the MD5
        // of that text plus ".mp3" under AppConfig.VOICE_PATH, so the same text always maps to the
        // same file and later reads skip synthesis.
        final IMMessage iMMessage = mIMMessages.get(position);
        String filename = iMMessage.getReadText();
        String filePath = AppConfig.VOICE_PATH + Utils.getMD5String(filename) + ".mp3";
        File file = new File(filePath);
        // An existing file counts as cached only if it is not empty; a zero-length file is
        // synthesized again.
        if (file.exists() && file.length() > 0) {
            playMedia(filePath, position, iMMessage);

        } else {
            String langCode = null;
            // Right-side rows (10–12) are spoken in the source language and all other types in the
            // target language.
            switch (iMMessage.getMessageType()) {
                case 10: //右边文本消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                case 11: //右边图片消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                case 12: //右边语音消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                default:
                    langCode = LangCodeUtils.getLangCode(mTarLanguageId);
                    break;
            }
            // Synthesis is asynchronous; on success the returned file path is played as if it had
            // been cached.
            TTSManager.getInstance().textToVoice(langCode, iMMessage.getReadText(), new OnTextToVoiceListener() {
                @Override
                public void onSuccess(String file) {
                    playMedia(file, position, iMMessage);

                }

                @Override
                public void onFail(Throwable throwable) {
                    //朗读失败
                    EventBus.getDefault().post("stopPalyAnimor");
                    // On failure, "stopPalyAnimor" is posted on EventBus for any subscriber and no
                    // message state is changed here.
                    ToastUtil.showMessage(R.string.common_net_busy);
                }
            });
        }
    }


    /**
     * 带状态的播放
     *
     * @param text
     * @param position
     */
    public void lingyunRead(final String text, final int position) {

        // The two-argument form speaks any given text for a row, not just its read text, and plays
        // it through statedMediaPlay. The cache key is that text, so two different texts from the
        // same row get separate files.
        final IMMessage iMMessage = mIMMessages.get(position);
        String filename = text;
        String filePath = AppConfig.VOICE_PATH + Utils.getMD5String(filename) + ".mp3";
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            playStatedMedia(filePath, position, iMMessage);

        } else {
            String langCode = null;
            // Same language choice as the one-argument form: source language for types 10–12 and
            // target language otherwise.
            switch (iMMessage.getMessageType()) {
                case 10: //右边文本消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                case 11: //右边图片消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                case 12: //右边语音消息
                    langCode = LangCodeUtils.getLangCode(mSrcLanguageId);
                    break;
                default:
                    langCode = LangCodeUtils.getLangCode(mTarLanguageId);
                    break;
            }
            TTSManager.getInstance().textToVoice(langCode, text, new OnTextToVoiceListener() {
                @Override
                public void onSuccess(String file) {
                    // Success plays the synthesized file with the stated player, which marks the
                    // row with state 1.
                    playStatedMedia(file, position, iMMessage);

                }

                @Override
                public void onFail(Throwable throwable) {
                    //朗读失败
                    ToastUtil.showMessage(R.string.common_net_busy);
                    // Unlike the one-argument form, a failure resets the play state of every
                    // message and refreshes the whole list before posting "stopPalyAnimor".
                    for (IMMessage mIMMessage : mIMMessages) {
                        mIMMessage.setPlayVoiceState(0);
                    }
                    notifyDataSetChanged();
                    EventBus.getDefault().post("stopPalyAnimor");

                }
            });
        }
    }


    /**
     * 播放音频
     *
     * @param filePath
     * @param position
     * @param iMMessage
     */
    private void playMedia(String filePath, final int position, final IMMessage iMMessage) {

        // Plays a local file through MediaUtils for one row. The previously marked row is cleared
        // first so that only one row ever shows state 1.
        if (mCurrentPalyPosition >= 0) {
            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
        }
        MediaUtils.getInstance().playerLocalFile(mContext, filePath, mCurrentPalyModeErji);
        // The marker and state are set after the play call, whatever it returned.
        mCurrentPalyPosition = position;
        iMMessage.setPlayVoiceState(1);
        notifyItemChanged(position);
        // On completion the row is cleared and "stopPalyAnimor" is posted so subscribers can stop
        // their animation.
        MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mCurrentPalyPosition = -1;
                iMMessage.setPlayVoiceState(0);
                notifyItemChanged(position);
                EventBus.getDefault().post("stopPalyAnimor");
            }
        });
    }

    /**
     * 播放音频
     *
     * @param filePath
     * @param position
     * @param iMMessage
     */
    private void playStatedMedia(String filePath, final int position, final IMMessage iMMessage) {

        // Same marker handling as playMedia, but plays through statedMediaPlay and finishes
        // through an IPlay listener instead of a completion listener.
        if (mCurrentPalyPosition >= 0) {
            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
        }
        // The marker moves to this row right after play is called, before any prepared or play
        // callback.
        statedMediaPlay.play(filePath);
        mCurrentPalyPosition = position;
        iMMessage.setPlayVoiceState(1);
        notifyItemChanged(position);

        // Of the listener's callbacks, only onComplete changes state; the others are empty and
        // onError only logs.
        statedMediaPlay.addPlayListener(new IPlay.IPlayerListener() {

            @Override
            public void onPlay(String filePath) {
            }

            @Override
            public void onPrepared(String filePath) {
            }

            @Override
            public void onPause(String filePath) {
            }

            @Override
            public void onStopped(String filePath) {
            }

            @Override
            public void onPreparing(String filePath) {
            }

            @Override
            public void onError(String filePath, int what, int extra) {
                TLog.i("播放失败");
            }

            @Override
            public void onComplete(String filePath) {
                // Completion clears the marker and this row's state, then posts the same
                // "stopPalyAnimor" event as playMedia.
                mCurrentPalyPosition = -1;
                iMMessage.setPlayVoiceState(0);
                notifyItemChanged(position);
                EventBus.getDefault().post("stopPalyAnimor");
            }
        });
    }

    /**
     * Reports only the stated player; MediaUtils playback is not included.
     */
    public boolean isPlaying() {
        return statedMediaPlay.isPlaying();
    }

    /**
     * Stops the stated player if it is playing, then clears whichever row is marked, even if
     * MediaUtils started it.
     */
    public void stopPlay() {
        if (isPlaying()) {
            statedMediaPlay.stop();
        }
        if (mCurrentPalyPosition >= 0) {
            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
            mCurrentPalyPosition = -1;
        }
    }

    /**
     * The MediaUtils version of stopPlay: stops the singleton player if it is playing and clears
     * the marked row.
     */
    public void stopCurrentPaly() {
        if (MediaUtils.getInstance().isPlaying()) {
            MediaUtils.getInstance().stopPalyer();
        }
        if (mCurrentPalyPosition >= 0) {
            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
            mCurrentPalyPosition = -1;
        }
    }


    /**
     * Handles translated rows that have a request half (source) and a response half (translation);
     * like MyIMItemClickListener, it captures the position and message at bind time.
     */
    public class MyIMMultItemClickListener implements IMMultItemClickListener {


        private IMMessage mImMessage;
        private int position;

        public MyIMMultItemClickListener(int position) {
            this.position = position;
            this.mImMessage = mIMMessages.get(position);
        }


        /**
         * Double clicks are passed on only for rows whose translation is text: types 4, 6 and 8.
         */
        @Override
        public void onDoubleClick(View view) {

            switch (mImMessage.getMessageType()) {

                case 4: //翻译文本消息
                    if (mImClickItemListener != null)
                        mImClickItemListener.onDoubleClick(position);
                    break;
                case 6://左边图片变文字消息
                    if (mImClickItemListener != null)
                        mImClickItemListener.onDoubleClick(position);
                    break;
                case 8://左边语音变文字消息
                    if (mImClickItemListener != null)
                        mImClickItemListener.onDoubleClick(position);
                    break;

            }
        }

        @Override
        public void onSingleClickRequest(View view) {
            switch (mImMessage.getMessageType()) {

                case 6://左边图片变文本消息
                case 7://左边图片变音频消息
                    if (mImClickItemListener != null)
                        mImClickItemListener.onClickPicture(position);
                    break;

                case 8: //左边翻译语音变文本
                case 9: //左边翻译语音变音频

                    // The playing marker tracks rows, not halves. If row 4's source is playing
                    // (state 2) and its response half is tapped, onSingleClickResponse sees the
                    // same position and only stops, without switching.
                    if (mOrderType != OrderType.Voice) {
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }

                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }
                        // Source audio comes from the local source content path first, then from
                        // the source content used as a network URL.
                        boolean play = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getSrcMeesageLocalContent(), mCurrentPalyModeErji);
                        if (!play) {
                            play = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getSrcMeesageContent(), mCurrentPalyModeErji);
                        }
                        if (play) {
                            // State 2 marks the source half as playing, while the response half
                            // uses 1, so the item can tell which half to animate.
                            mImMessage.setPlayVoiceState(2);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                        } else {
                            return;
                        }
                        // On completion the state goes back to 0 for both halves and the marker is
                        // cleared.
                        MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mImMessage.setPlayVoiceState(0);
                                notifyItemChanged(position);
                                mCurrentPalyPosition = -1;
                            }
                        });
                    } else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }

                    break;
            }
        }

        @Override
        public void onSingleClickResponse(View view) {
            switch (mImMessage.getMessageType()) {
                case 5: //翻译文本变音频消息
                case 7: //左边图片变音频消息
                case 9: //左边翻译语音变音频
                    if (mOrderType != OrderType.Voice) {
                        if (MediaUtils.getInstance().isPlaying()) {
                            MediaUtils.getInstance().stopPalyer();
                        }

                        if (mCurrentPalyPosition == position) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                            mCurrentPalyPosition = -1;
                            return;
                        }
                        if (mCurrentPalyPosition >= 0) {
                            mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                            notifyItemChanged(mCurrentPalyPosition);
                        }

                        // Same local-then-service order as the single-part voice rows, using the
                        // translated voice's own paths.
                        boolean play = MediaUtils.getInstance().playerLocalFile(mContext, mImMessage.getVoiceLocalUrl(), mCurrentPalyModeErji);
                        if (!play) {
                            play = MediaUtils.getInstance().playerNetUrl(mContext, mImMessage.getVoiceSercviceUrl(), mCurrentPalyModeErji);
                        }
                        if (play) {
                            mImMessage.setPlayVoiceState(1);
                            notifyItemChanged(position);
                            mCurrentPalyPosition = position;
                        } else {
                            return;
                        }
                        MediaUtils.getInstance().setmPlayerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                mImMessage.setPlayVoiceState(0);
                                notifyItemChanged(position);
                                mCurrentPalyPosition = -1;
                            }
                        });
                    } else {
                        ToastUtil.showMessage(R.string.im_current_model_unsupport_play);
                    }
                    break;

            }
        }

        /**
         * A plain tap on a text-result translation row (4, 6, 8) stops any MediaUtils playback.
         */
        @Override
        public void onSingleClick(View view) {
            switch (mImMessage.getMessageType()) {
                case 4: //翻译文本消息
                case 6://左边图片变文字消息
                case 8://左边语音变文字消息
                    stopCurrentPaly();
                    break;
            }
        }

        @Override
        public void onMult(View view) {
            // Sends the share analytics event before passing share to the host.
            DataStatisticsUtil.sendDataToSensorsAndTalkingData(mContext, "A_calling_im_share", "通话中_im_分享");
            if (mImClickItemListener != null) {
                mImClickItemListener.onShareMessage(position);
            }
        }

        /**
         * Text-result types 4, 6 and 8 get the menu with the second flag true, and voice-result
         * types 5, 7 and 9 get it with false. The order type does not change the result for these
         * types, because both branches build the same popup.
         */
        @Override
        public void onLongPress(View view) {
            PopupWindow popupWindow = null;
            switch (mImMessage.getMessageType()) {
                case 4: //左边文本消息
                case 6://左边图片变文字消息
                case 8://左边语音变文字消息
                    if (mOrderType != OrderType.Voice) {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                    } else {
                        popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, true, false, isShowShare, new MYIMLongPressListener(position));
                    }
                    break;
                case 5: //左边文本变音频消息
                case 7://左边图片变音频消息
                case 9://左边语音变语音消息
                    popupWindow = ImPopupwindow.imLongPressPopupwindow(mContext, true, false, false, isShowShare, new MYIMLongPressListener(position));
                    break;
            }
            // Placement is the same as in MyIMItemClickListener.onLongPress.
            if (popupWindow != null) {
                TLog.d("top    "+view.getTop());
                if (mFirstVisiablePosition == position) {
                    popupWindow.showAsDropDown(view, view.getWidth() / 8, -SystemUtil.dip2qx(mContext, 55));
                } else {
                    popupWindow.showAsDropDown(view, view.getWidth() / 8, -view.getHeight() - SystemUtil.dip2qx(mContext, 48));
                }
            }
        }

    }

    /**
     * Used by types 16 and 17. A top click opens a text popup with copy, read and delete actions,
     * and a down click toggles stated playback of the given text for this row.
     */
    public class LinYnIMTopDownItemClickListener implements IMTopDownItemClickListener {
        private final int position;

        public LinYnIMTopDownItemClickListener(int position) {
            this.position = position;

        }

        @Override
        public void onTopClick(String text, View view) {
            // The popup may be null; the item click handlers below are registered either way.
            PopupWindow popupWindow = CommonLinyunPopWindow.initCommonLinyunPopWindow(mContext, position, text);
            if (popupWindow != null) {
                // mContext must be an Activity here, because its window is cast and dimmed.
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                // The window is dimmed to 0.7 while the popup is open; the dismiss listener sets
                // it back to 1.
                lp.alpha = 0.7f;
                ((Activity) mContext).getWindow().setAttributes(lp);
                //设置弹窗关闭监听，用于还原屏幕透明度
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                        lp.alpha = 1f;
                        ((Activity) mContext).getWindow().setAttributes(lp);
                    }
                });
                // The content is measured unconstrained so its width is known before showing.
                // Example: with a width of 400 and dip2qx(23) returning 46, the x offset is -354,
                // so the popup extends left from just inside the anchor's left edge.
                popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
                TLog.d("top    "+view.getTop());
                // Both branches place the popup the same way, so the first-visible check has no
                // effect here.
                if (mFirstVisiablePosition == position) {
                    popupWindow.showAsDropDown(view, -(measuredWidth - SystemUtil.dip2qx(mContext, 23)), 0);
                } else {
                    popupWindow.showAsDropDown(view, -(measuredWidth - SystemUtil.dip2qx(mContext, 23)), 0);
                }
            }
            // The handlers close over this popupWindow so each action can dismiss it.
            CommonLinyunPopWindow.setPopupWindowItemClick(new CommonLinyunPopWindow.PopupWindowItemClickListener() {
                @Override
                public void onOneClick(String text) {
                    //这里是点击复制按钮的操作
                    ClipData clipData = ClipData.newPlainText("text", text);
                    // Copies the text passed by the popup rather than the message's read text.
                    mClipboardManager.setPrimaryClip(clipData);
                    ToastUtil.showMessage(R.string.common_copy_tips);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }

                @Override
                public void onTwoClickRequest(String text, int mPosition) {
                    //这里是点击灵云按钮的操作
                    Log.d("xxxxx", "灵云阅读");
                    // The popup is closed before playback changes.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Any stated playback stops first, so starting a new read never overlaps an
                    // old one.
                    if (statedMediaPlay.isPlaying()) {
                        statedMediaPlay.stop();
                    }
                    // Tapping read again on the row that is already playing only stops it; any
                    // other row starts the two-argument lingyunRead.
                    if (mCurrentPalyPosition == mPosition) {
                        mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                        notifyItemChanged(mCurrentPalyPosition);
                        mCurrentPalyPosition = -1;
                    } else {
                        lingyunRead(text, mPosition);
                    }

                }

                // While the stated player is playing, this tap stops playback first, then deletes
                // the message and closes the menu.
                @Override
                public void onThreeClickRequest(int position) {
                    //这里是点击删除消息的操作
                    if (isPlaying()) {
                        // stopPlay also clears the marked row.
                        stopPlay();
                    }
                    // Uses the position reported by the popup, and deleItemMsg shifts the playing
                    // marker for rows after it.
                    deleItemMsg(position);
                    if (popupWindow != null)
                        popupWindow.dismiss();
                }
            });
        }

        /**
         * Same toggle as the popup's read action, but uses this listener's own position and has no
         * popup to dismiss.
         */
        @Override
        public void onDownClickRequest(String text) {
            //这里是点击灵云按钮的操作
            Log.d("xxxxx", "灵云阅读");
            if (statedMediaPlay.isPlaying()) {
                statedMediaPlay.stop();
            }
            // If this row is marked it is cleared and nothing new plays; otherwise the text is
            // spoken through the stated player.
            if (mCurrentPalyPosition == position) {
                mIMMessages.get(mCurrentPalyPosition).setPlayVoiceState(0);
                notifyItemChanged(mCurrentPalyPosition);
                mCurrentPalyPosition = -1;
            } else {
                lingyunRead(text, position);
            }
        }
    }

}
