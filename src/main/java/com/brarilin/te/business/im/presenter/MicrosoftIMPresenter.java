/*
 * Turns a chat message into a translated, spoken chat item. Text input goes through
 * sendMachineTextMessage(String): it adds a pending bean to the view's list, machine-translates
 * it, then finds or generates speech and asks the view to play it. Voice input goes through
 * sendFromVoiceMachineTextMessage, which creates or updates a bean that already holds its
 * translation. The view's bean list is the only shared state, reached by the list position
 * returned when a bean was added. Asynchronous callbacks reuse that position later, so items must
 * keep their positions until the callbacks finish.
 */
package com.brarilin.te.business.im.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.brarilin.framework.utlis.Utils;
import com.brarilin.iolht.utils.ToastUtil;
import com.brarilin.iolht.utils.LangCodeUtils;
import com.brarilin.te.R;
import com.brarilin.te.business.im.bean.MicrosoftIMBean;
import com.brarilin.te.common.microsoft.TTSManager;
import com.brarilin.te.common.microsoft.inter.OnTextToVoiceListener;
import com.brarilin.te.config.AppConfig;
import com.brarilin.te.util.MachineTranslateUtil;

import java.io.File;
import java.util.List;

public class MicrosoftIMPresenter {
    private Context mContext;
    private MicrosoftIMView mMicrosoftIMView;

    public MicrosoftIMPresenter(Context context, MicrosoftIMView view) {
        mContext = context;
        mMicrosoftIMView = view;
    }

    public void initData() {

    }

    /**
     * 发送机械翻译的消息
     *
     * @param srcContent
     */
    public void sendMachineTextMessage(String srcContent) {
        // The language ids stay "" and the message type is left unset if getLeftOrRight returns
        // anything other than 0 or 1.
        String srcLanId = "";
        String tarLanId = "";
        MicrosoftIMBean microsoftIMBean = new MicrosoftIMBean();
        // Side 0 translates from the source language to the target language; side 1 swaps them.
        // For example, if the pair is zh and en, side 1 sends en→zh and tags the bean with message
        // type 1.
        switch (mMicrosoftIMView.getLeftOrRight()) {
            case 0:
                srcLanId = mMicrosoftIMView.getSrcLanId();
                tarLanId = mMicrosoftIMView.getTarLanId();
                microsoftIMBean.setMessageType(0);
                break;
            case 1:
                srcLanId = mMicrosoftIMView.getTarLanId();
                tarLanId = mMicrosoftIMView.getSrcLanId();
                microsoftIMBean.setMessageType(1);
                break;
        }
        microsoftIMBean.setSrcLanId(srcLanId);
        microsoftIMBean.setTarLanId(tarLanId);
        microsoftIMBean.setSrcContent(srcContent);
        // Translate type 0 marks the translation as pending; the translation listener later sets
        // it to 1 on success or to -1 on failure.
        microsoftIMBean.setTranslateType(0);
        microsoftIMBean.setPlayVoiceState(0);
        // The position returned by the view is the key the translation callback uses to find this
        // bean again.
        int notifyPosition = mMicrosoftIMView.addMicrosoftIMBean(microsoftIMBean);
        //机械翻译
        MachineTranslateUtil.getIntance().tanslateTextContent(
                mContext, srcLanId, tarLanId, srcContent,
                new MyOnMachineTranlateListener(notifyPosition));
    }

    /**
     * 发送机械翻译的消息
     *
     * @param notifyPosition
     * @param translatedContent 直接显示翻译的结果
     */
    public int sendFromVoiceMachineTextMessage(int notifyPosition, String srcContent, String translatedContent, int leftOrRight) {
        // A negative position means there is no bean yet for this utterance: one is created with
        // its translation already filled in, and its new position is returned for later updates.
        // For example, a call with -1 returns 5, and later calls with 5 overwrite that same item's
        // text.
        if (notifyPosition < 0) {
            MicrosoftIMBean microsoftIMBean = new MicrosoftIMBean();
            String srcLanId = "";
            String tarLanId = "";
            switch (leftOrRight) {
                case 0:
                    srcLanId = mMicrosoftIMView.getSrcLanId();
                    tarLanId = mMicrosoftIMView.getTarLanId();
                    microsoftIMBean.setMessageType(0);
                    break;
                case 1:
                    srcLanId = mMicrosoftIMView.getTarLanId();
                    tarLanId = mMicrosoftIMView.getSrcLanId();
                    microsoftIMBean.setMessageType(1);
                    break;
            }
            microsoftIMBean.setSrcLanId(srcLanId);
            microsoftIMBean.setTarLanId(tarLanId);
            microsoftIMBean.setSrcContent(srcContent);
            microsoftIMBean.setTarContent(translatedContent);
            microsoftIMBean.setTranslateType(1); //显示翻译的内容
            microsoftIMBean.setPlayVoiceState(0);
            return mMicrosoftIMView.addMicrosoftIMBean(microsoftIMBean);
        } else {
            List<MicrosoftIMBean> microsoftIMBeans = mMicrosoftIMView.getMicrosoftIMBeans();
            // A position past the end of the list is ignored, but it is still returned unchanged
            // to the caller.
            if (notifyPosition < microsoftIMBeans.size()) {
                MicrosoftIMBean microsoftIMBean = microsoftIMBeans.get(notifyPosition);
                microsoftIMBean.setSrcContent(srcContent);
                microsoftIMBean.setTarContent(translatedContent);
                mMicrosoftIMView.notifyItem(notifyPosition);
            }
        }
        return notifyPosition;
    }

    /**
     * 播放数据
     *
     * @param notifyPosition
     */
    public void sendMachineTextMessage(int notifyPosition) {
        List<MicrosoftIMBean> microsoftIMBeans = mMicrosoftIMView.getMicrosoftIMBeans();
        // Speech is requested only when the item has translated text and no local voice path yet.
        // An item whose audio is already cached, or whose translation is empty or still pending,
        // is left alone.
        if (notifyPosition >= 0 && notifyPosition < microsoftIMBeans.size()) {
            MicrosoftIMBean microsoftIMBean = microsoftIMBeans.get(notifyPosition);
            String tarContent = microsoftIMBean.getTarContent();
            if (!TextUtils.isEmpty(tarContent) && TextUtils.isEmpty(microsoftIMBean.getLocalVoiceUrlPath())) {
                getTranslateVoice(microsoftIMBean, notifyPosition);
            }
        }
    }

    /**
     * 机械翻译listener
     */
    private class MyOnMachineTranlateListener implements MachineTranslateUtil.OnMachineTranlateListener {
        /**
         * The list position of the bean whose translation is awaited, fixed when the request is
         * sent.
         */
        private int mPosition;

        public MyOnMachineTranlateListener(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(String tarContent) {
            List<MicrosoftIMBean> microsoftIMBeans = mMicrosoftIMView.getMicrosoftIMBeans();
            MicrosoftIMBean microsoftIMBean = microsoftIMBeans.get(mPosition);
            microsoftIMBean.setTarContent(tarContent);
            microsoftIMBean.setTranslateType(1);
            mMicrosoftIMView.notifyItem(mPosition);
            // The cache file name is VOICE_PATH plus getMD5String of the translated text plus
            // ".mp3", so the same text maps to the same file and can be played again without a new
            // speech request.
            String fileName = AppConfig.VOICE_PATH + Utils.getMD5String(tarContent) + ".mp3";
            File file = new File(fileName);
            // An existing file of zero length is treated as missing and speech is requested again.
            if (file.exists() && file.length() > 0) {
                microsoftIMBean.setLocalVoiceUrlPath(fileName);
                mMicrosoftIMView.palyVoice(mPosition);
            } else {
                //获取录音
                getTranslateVoice(microsoftIMBean, mPosition);
            }
        }

        @Override
        public void onFail() {
            List<MicrosoftIMBean> microsoftIMBeans = mMicrosoftIMView.getMicrosoftIMBeans();
            MicrosoftIMBean microsoftIMBean = microsoftIMBeans.get(mPosition);
            // The failure text is stored as the target content and type -1 marks the item as
            // failed. No speech is requested for it.
            microsoftIMBean.setTarContent("翻译失败");
            microsoftIMBean.setTranslateType(-1);
            mMicrosoftIMView.notifyItem(mPosition);
        }
    }

    /**
     * 文本转语音的解析
     *
     * @param microsoftIMBean
     */
    private void getTranslateVoice(MicrosoftIMBean microsoftIMBean, int notifyPosition) {
        // The target language id is mapped to a language code before speech is requested. On
        // success, the returned url becomes the bean's local voice path and the item is played.
        TTSManager.getInstance().textToVoice(LangCodeUtils.getLangCode(microsoftIMBean.getTarLanId()), microsoftIMBean.getTarContent(), new OnTextToVoiceListener() {
            @Override
            public void onSuccess(String url) {
                microsoftIMBean.setLocalVoiceUrlPath(url);
                mMicrosoftIMView.palyVoice(notifyPosition);
            }

            @Override
            public void onFail(Throwable throwable) {
                // The bean is left without a voice path, so a later sendMachineTextMessage(int)
                // call for this position requests speech again.
                ToastUtil.showMessage(R.string.common_net_busy);
            }
        });
    }
}
