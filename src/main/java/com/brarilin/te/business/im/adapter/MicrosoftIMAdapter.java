/*
 * Shows translated chat messages in a RecyclerView as left or right rows, chosen by each message's
 * type, and plays at most one synthesized voice clip at a time. The index of the playing row and
 * each message's play state (0 idle, 1 playing) are kept in step by stopPlay, playStatedMedia, the
 * player's completion callback and deleItemMsg. A tap on a row's lower area, or the play action in
 * its popup, toggles playback. Playback uses a cached mp3 when one exists and otherwise asks
 * TTSManager to synthesize one first. A tap on a row's upper area opens a popup whose actions copy
 * the text, toggle playback or delete the message.
 */
package com.brarilin.te.business.im.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brarilin.framework.utlis.SystemUtil;
import com.brarilin.framework.utlis.TLog;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.framework.utlis.Utils;
import com.brarilin.framework.utlis.playvoiceutil.IPlay;
import com.brarilin.framework.utlis.playvoiceutil.StatedMediaPlay;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.business.im.bean.MicrosoftIMBean;
import com.brarilin.te.business.im.imholder.LeftText2TextVoiceViewHodler;
import com.brarilin.te.business.im.imholder.RightText2TextVoiceViewHodler;
import com.brarilin.te.business.im.imwidget.ImLeftText2TextVoiceItem;
import com.brarilin.te.business.im.imwidget.ImRightText2TextVoiceItem;
import com.brarilin.te.business.im.inter.IMMultItemClickListener;
import com.brarilin.te.business.im.inter.IMTopDownItemClickListener;
import com.brarilin.te.common.microsoft.TTSManager;
import com.brarilin.te.common.microsoft.inter.OnTextToVoiceListener;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.CommonLinyunPopWindow;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class MicrosoftIMAdapter extends RecyclerView.Adapter {
    /**
     * One player shared by every row, which is why starting a clip must first clear the previous
     * row's playing state.
     */
    private final StatedMediaPlay statedMediaPlay;
    private final ClipboardManager mClipboardManager;
    // -1 表示当前没有正在播放的条目
    private int mCurrentPalyPosition = -1;
    private Context mContext;
    private List<MicrosoftIMBean> mMicrosoftIMBeans;
    /**
     * Read only in onTopClick, where it is compared with the clicked row's position.
     */
    private int mFirstVisiablePosition;

    /**
     * Meant to be updated by the owner of the list as it scrolls.
     */
    public void setFirstVisiablePosition(int firstVisiablePosition) {
        this.mFirstVisiablePosition = firstVisiablePosition;
    }


    /**
     * The context is later cast to Activity in onTopClick, so popups need an Activity here.
     */
    public MicrosoftIMAdapter(Context context, List<MicrosoftIMBean> microsoftIMBeans) {
        this.mContext = context;
        this.mMicrosoftIMBeans = microsoftIMBeans;
        statedMediaPlay = new StatedMediaPlay();
        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    /**
     * 判断是否正在播放语音
     */
    public boolean isPlaying() {
        return statedMediaPlay.isPlaying();
    }

    /**
     * 使正在播放的声音停止
     */
    public void stopPlay() {
        // Stops the audio first, then clears the row's flag and redraws it; resetting the index to
        // -1 makes a second call change no row.
        if (isPlaying()) {
            statedMediaPlay.stop();
        }
        if (mCurrentPalyPosition >= 0) {
            mMicrosoftIMBeans.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
            mCurrentPalyPosition = -1;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are the message types returned by getItemViewType: 0 gives the left layout, 1
        // the right.
        switch (viewType) {
            case 0:
                return new LeftText2TextVoiceViewHodler(new ImLeftText2TextVoiceItem(mContext));
            case 1:
                return new RightText2TextVoiceViewHodler(new ImRightText2TextVoiceItem(mContext));
            default:
                return null;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null || mMicrosoftIMBeans == null) {
            return;
        }
        MicrosoftIMBean microsoftIMBean = mMicrosoftIMBeans.get(position);
        int messageType = microsoftIMBean.getMessageType();
        // The same message type chose the holder class in onCreateViewHolder, so each cast matches
        // the holder that was created. New listeners are made on every bind, so each one holds the
        // position the row had at that bind.
        switch (messageType) {
            case 0:
                LeftText2TextVoiceViewHodler leftText2TextVoiceViewHodler = (LeftText2TextVoiceViewHodler) holder;
                leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setPalyStatus(microsoftIMBean.getPlayVoiceState());
                leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setMachineVoiceText(microsoftIMBean.getSrcContent(), microsoftIMBean.getTarContent());
                leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                leftText2TextVoiceViewHodler.mImLeftText2TextVoiceItem.setIMTopDownItemClickListener(new LinYnIMTopDownItemClickListener(position));

                break;
            case 1:
                RightText2TextVoiceViewHodler rightText2TextVoiceViewHodler = (RightText2TextVoiceViewHodler) holder;
                rightText2TextVoiceViewHodler.mImRightText2TextItem.setPalyStatus(microsoftIMBean.getPlayVoiceState());
                rightText2TextVoiceViewHodler.mImRightText2TextItem.setMachineVoiceText(microsoftIMBean.getSrcContent(), microsoftIMBean.getTarContent());

                rightText2TextVoiceViewHodler.mImRightText2TextItem.setIMMultItemClickListener(new MyIMMultItemClickListener(position));
                rightText2TextVoiceViewHodler.mImRightText2TextItem.setIMTopDownItemClickListener(new LinYnIMTopDownItemClickListener(position));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return mMicrosoftIMBeans == null ? 0 : mMicrosoftIMBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list reports type 0, though getItemCount then reports no rows.
        if (mMicrosoftIMBeans == null) {
            return 0;
        }
        return mMicrosoftIMBeans.get(position).getMessageType();
    }


    /**
     * 播放合成声音
     */
    public void getTraslateVoice(final int position) {
        // The position must be a valid index into the message list.
        final MicrosoftIMBean microsoftIMBean = mMicrosoftIMBeans.get(position);
        // 1、 判断是否存在声音语音本地缓存地址
        String voiceLocalPath = microsoftIMBean.getLocalVoiceUrlPath();
        //  2、地址为空，使用目标文本的md5生成语音文件名称
        if (TextUtils.isEmpty(voiceLocalPath)) {
            // With no stored path, the file name comes from the MD5 string of the target text, so
            // every message with the same target text shares one cached mp3 under
            // AppConfig.VOICE_PATH.
            voiceLocalPath = AppConfig.VOICE_PATH + Utils.getMD5String(microsoftIMBean.getTarContent()) + ".mp3";
        }
        File file = new File(voiceLocalPath);
        // 3、文件存在且大小大于0
        if (file.exists() && file.length() > 0) {
            playStatedMedia(voiceLocalPath, position);
        } else {
            // 4、合成目标文本声音
            TTSManager.getInstance().textToVoice(LangCodeUtils.getLangCode(microsoftIMBean.getTarLanId()), microsoftIMBean.getTarContent(), new OnTextToVoiceListener() {
                @Override
                public void onSuccess(String voiceLocalPath) {
                    // Plays the path returned by the synthesis callback.
                    playStatedMedia(voiceLocalPath, position);

                }

                @Override
                public void onFail(Throwable e) {
                    //失败后 恢复播放状态
                    ToastUtil.showMessage(R.string.common_net_busy);
                    // Puts the message back to idle, redraws every row and posts the same stop
                    // event that the player's completion handler posts.
                    microsoftIMBean.setPlayVoiceState(0);

                    notifyDataSetChanged();
                    //通知im消息播放
                    EventBus.getDefault().post("stopPalyAnimor");
                }
            });
        }
    }

    /**
     * Can run after an asynchronous synthesis, so both indexes are checked against the current
     * list size before use.
     */
    private void playStatedMedia(String voiceLocalPath, final int position) {
        //1、将之前正在播放的状态改为停止状态
        if (mCurrentPalyPosition >= 0 && mCurrentPalyPosition < mMicrosoftIMBeans.size()) {
            // Clears the old row before marking the new one, so at most one row shows the playing
            // state.
            mMicrosoftIMBeans.get(mCurrentPalyPosition).setPlayVoiceState(0);
            notifyItemChanged(mCurrentPalyPosition);
        }

        //2、标记播放item，并修改播放状态
        if (position < mMicrosoftIMBeans.size()) {
            MicrosoftIMBean microsoftIMBean = mMicrosoftIMBeans.get(position);
            // Playback starts before the row is flagged and redrawn.
            statedMediaPlay.play(voiceLocalPath);
            mCurrentPalyPosition = position;
            microsoftIMBean.setPlayVoiceState(1);

            notifyItemChanged(position);

            // The position is captured as a final value, so the completion handler resets the row
            // that started playing.
            statedMediaPlay.addPlayListener(new IPlay.IPlayerListener() {

                @Override
                public void onError(String name, int errorType, int whatError) {
                    // An error is only logged.
                    TLog.i("\u64ad\u653e\u5931\u8d25");

                }

                @Override
                public void onComplete(String name) {
                    // Clears the index before the bounds check, so the adapter counts as idle even
                    // if the row has since been removed.
                    mCurrentPalyPosition = -1;
                    if (position < mMicrosoftIMBeans.size()) {
                        mMicrosoftIMBeans.get(position).setPlayVoiceState(0);
                        //通知im消息播放
                        notifyItemChanged(position);
                    }
                    EventBus.getDefault().post("stopPalyAnimor");


                }

                @Override
                public void onPrepared(String name) {

                }

                @Override
                public void onPreparing(String name) {

                }

                @Override
                public void onPlay(String name) {

                }

                @Override
                public void onPause(String name) {

                }

                @Override
                public void onStopped(String name) {

                }
            });
        }
    }

    /**
     * Keeps the playing index pointing at the same message after removal. If row 5 is playing and
     * row 2 is deleted, the index becomes 4. If row 5 itself is deleted, the index becomes -1. The
     * full redraw rebinds every row, so the listeners pick up their new positions.
     */
    private void deleItemMsg(int position) {

        //从内存中删除
        mMicrosoftIMBeans.remove(position);
        if (mCurrentPalyPosition == position) {
            mCurrentPalyPosition = -1;
        } else if (mCurrentPalyPosition > position) {
            mCurrentPalyPosition--;
        }
        notifyDataSetChanged();
        ToastUtil.showMessage(R.string.common_delete_success);
    }

    /**
     * 去点击事件
     */
    public class MyIMMultItemClickListener implements IMMultItemClickListener {
        private int position;
        private final MicrosoftIMBean mMicrosoftIMBean;

        /**
         * Reads the message at construction, so the position must be valid when the row is bound.
         */
        public MyIMMultItemClickListener(int position) {
            this.position = position;
            mMicrosoftIMBean = mMicrosoftIMBeans.get(position);
        }


        @Override
        public void onSingleClick(View v) {

        }

        @Override
        public void onDoubleClick(View v) {

        }

        @Override
        public void onLongPress(View v) {

        }

        @Override
        public void onSingleClickRequest(View v) {

        }

        @Override
        public void onMult(View v) {

        }

        @Override
        public void onSingleClickResponse(View v) {

        }
    }

    /**
     * 去点击事件
     */
    public class LinYnIMTopDownItemClickListener implements IMTopDownItemClickListener {
        /**
         * Fixed when the row is bound and refreshed by the next bind.
         */
        private final int position;

        public LinYnIMTopDownItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onTopClick(String msgText, View v) {
            // While the popup is shown the activity window is dimmed to alpha 0.7, and its dismiss
            // listener restores alpha 1.
            final PopupWindow popupWindow = CommonLinyunPopWindow.initCommonLinyunPopWindow(mContext, position, msgText);
            if (popupWindow != null) {
                WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                params.alpha = 0.7f;
                ((Activity) mContext).getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
                        params.alpha = 1f;
                        ((Activity) mContext).getWindow().setAttributes(params);
                    }
                });

                // The content is measured before it is shown so its width is known for the
                // horizontal offset. If it measures 300 pixels and dip2qx gives 46 for 23dp, the
                // offset is -254, so the popup's right edge lands 46 pixels right of the anchor's
                // left edge.
                popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
                TLog.d("top    " + v.getTop());
                if (mFirstVisiablePosition == position) {
                    popupWindow.showAsDropDown(v, -(measuredWidth - (SystemUtil.dip2qx(mContext, 23f))), 0);
                } else {
                    popupWindow.showAsDropDown(v, -(measuredWidth - (SystemUtil.dip2qx(mContext, 23f))), 0);
                }
            }
            // Registered even when no popup was built. Each action's position parameter hides this
            // listener's own position field.
            CommonLinyunPopWindow.setPopupWindowItemClick(new CommonLinyunPopWindow.PopupWindowItemClickListener() {
                @Override
                public void onOneClick(String msg) {
                    // Copies the message as plain text under the label "text".
                    ClipData clipData = ClipData.newPlainText("text", msg);
                    mClipboardManager.setPrimaryClip(clipData);
                    ToastUtil.showMessage(R.string.common_copy_tips);

                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }

                @Override
                public void onTwoClickRequest(String msg, int position) {
                    Log.d("xxxxx", "\u7075\u4e91\u9605\u8bfb");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (statedMediaPlay.isPlaying()) {
                        statedMediaPlay.stop();
                    }
                    if (mCurrentPalyPosition == position) {
                        mMicrosoftIMBeans.get(mCurrentPalyPosition).setPlayVoiceState(0);
                        notifyItemChanged(mCurrentPalyPosition);
                        mCurrentPalyPosition = -1;
                    } else {
                        getTraslateVoice(position);
                    }

                }

                @Override
                public void onThreeClickRequest(int position) {
                    //删除该条消息
                    //如果正在播放则停止播放
                    if (isPlaying()) {
                        stopPlay();
                    }
                    deleItemMsg(position);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                }
            });
        }

        @Override
        public void onDownClickRequest(String msg) {
            Log.d("xxxxx", "\u7075\u4e91\u9605\u8bfb");
            if (statedMediaPlay.isPlaying()) {
                statedMediaPlay.stop();
            }
            if (mCurrentPalyPosition == position) {
                mMicrosoftIMBeans.get(mCurrentPalyPosition).setPlayVoiceState(0);
                notifyItemChanged(mCurrentPalyPosition);
                mCurrentPalyPosition = -1;
            } else {
                getTraslateVoice(position);
            }

        }
    }

}
