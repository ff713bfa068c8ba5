/*
 * Builds the call screen's popups. The recall prompt is not a PopupWindow; it is handed to
 * BaseActivity.addPopupWindow, which places it and removes it after RECALL_POP_TIME. The other
 * three methods create a PopupWindow with newPopupWindow and return it without showing it, so the
 * caller decides where to show it. In every menu a tap first dismisses the window and then calls
 * the listener.
 */
package com.brarilin.te.business.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.base.BaseActivity;
import com.brarilin.framework.image.ImageLoader;
import com.brarilin.framework.interf.AppPopupwindowListener;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.te.R;

/**
 * 通话相关的弹窗：消息长按菜单、机器翻译时呼叫译员的选择、语音通话中发图片的选择，
 * 以及在任意页面顶部弹出的回拨译员提示
 */
public class ImPopupwindow {

    /**
     * 回拨提示在页面顶部停留的秒数
     */
    private static final int RECALL_POP_TIME = 55;

    /**
     * Used only by the recall prompt; both callbacks get back the translator that was shown.
     */
    public interface TranslatorReplyPopListener {
        void onCall(TranslatorInfoBean translatorInfoBean);

        void onClickCancle(TranslatorInfoBean translatorInfoBean);
    }

    /**
     * Used by imCalltTranslatorPopupwindow; each callback gets the tapped item view.
     */
    public interface ImCallTranslatorListener {
        void onClickTextCall(View view);

        void onClickPictureCall(View view);

        void onClickVoiceCall(View view);
    }

    /**
     * Used by showTelephoneCallSelectPicture.
     */
    public interface TelephoneCallSelectPictureListener {
        void onClickCamera();

        void onClickAblum();
    }

    /**
     * Used by imLongPressPopupwindow; only items made visible there can fire.
     */
    public interface IMLongPressListener {
        void onCopy();

        void onRead();

        void onCollect();

        void onShare();
    }

    /**
     * 通话结束后回拨同一位译员的提示
     */
    public static void showTranslatorReplyPop(BaseActivity activity, TranslatorInfoBean translatorInfoBean,
                                              TranslatorReplyPopListener listener) {
        // Differs from showTranslatorExceptionHangupPop only in the string resource; the
        // translator's user name fills its placeholder, so translatorInfoBean must not be null.
        showRecallPop(activity, translatorInfoBean, activity.getString(R.string.im_pop_translator_reply,
                translatorInfoBean.getUserName()), listener);
    }

    /**
     * 通话异常断开后再次联系同一位译员的提示
     */
    public static void showTranslatorExceptionHangupPop(BaseActivity activity, TranslatorInfoBean translatorInfoBean,
                                                        TranslatorReplyPopListener listener) {
        showRecallPop(activity, translatorInfoBean, activity.getString(R.string.im_pop_translator_exception_hangup,
                translatorInfoBean.getUserName()), listener);
    }

    /**
     * 点呼叫或关闭时收起；到时间自己收起时什么也不回调
     */
    private static void showRecallPop(final BaseActivity activity, final TranslatorInfoBean translatorInfoBean, String content,
                                      final TranslatorReplyPopListener listener) {
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.im_pop_translator_recall, null);
        ImageLoader.withNoInto(activity, (ImageView) view.findViewById(R.id.im_pop_iv_head), translatorInfoBean.getImage(),
                R.drawable.common_user_image);
        ((TextView) view.findViewById(R.id.im_pop_tv_content)).setText(content);
        view.findViewById(R.id.im_pop_tv_call).setOnClickListener(v -> {
            // Both buttons call canclePopuCountdown before the listener runs, and the listener may
            // be null.
            activity.canclePopuCountdown();
            if (listener != null) {
                listener.onCall(translatorInfoBean);
            }
        });
        view.findViewById(R.id.im_pop_iv_close).setOnClickListener(v -> {
            activity.canclePopuCountdown();
            if (listener != null) {
                listener.onClickCancle(translatorInfoBean);
            }
        });
        // Both callbacks are left empty, so a timeout or dismissal reaches no listener.
        activity.addPopupWindow(view, RECALL_POP_TIME, new AppPopupwindowListener() {
            @Override
            public void onTimeOut() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 机器翻译时呼叫人工译员：文字、图片或语音
     */
    public static PopupWindow imCalltTranslatorPopupwindow(Context context, final ImCallTranslatorListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_pop_call_translator, null);
        // The listener is called without a null check here, so it must not be null.
        final PopupWindow popupWindow = newPopupWindow(view);
        view.findViewById(R.id.im_pop_tv_text_call).setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onClickTextCall(v);
        });
        view.findViewById(R.id.im_pop_tv_picture_call).setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onClickPictureCall(v);
        });
        view.findViewById(R.id.im_pop_tv_voice_call).setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onClickVoiceCall(v);
        });
        return popupWindow;
    }

    /**
     * 语音通话窗口里发图片：拍照或相册
     */
    public static PopupWindow showTelephoneCallSelectPicture(Context context, final TelephoneCallSelectPictureListener listener) {
        // Builds and returns the window without showing it, despite the method name.
        View view = LayoutInflater.from(context).inflate(R.layout.im_pop_select_picture, null);
        final PopupWindow popupWindow = newPopupWindow(view);
        view.findViewById(R.id.im_pop_tv_camera).setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onClickCamera();
        });
        view.findViewById(R.id.im_pop_tv_album).setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onClickAblum();
        });
        return popupWindow;
    }

    /**
     * 消息长按菜单，只显示允许的几项
     */
    public static PopupWindow imLongPressPopupwindow(Context context, boolean showCollect, boolean showCopy, boolean showRead,
                                                     boolean showShare, final IMLongPressListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_pop_long_press, null);
        final PopupWindow popupWindow = newPopupWindow(view);
        View copy = view.findViewById(R.id.im_pop_tv_copy);
        View read = view.findViewById(R.id.im_pop_tv_read);
        View collect = view.findViewById(R.id.im_pop_tv_collect);
        View share = view.findViewById(R.id.im_pop_tv_share);
        // GONE removes an item and its space. With only showCopy true, the menu shows just copy;
        // with all four false, it is empty.
        copy.setVisibility(showCopy ? View.VISIBLE : View.GONE);
        read.setVisibility(showRead ? View.VISIBLE : View.GONE);
        collect.setVisibility(showCollect ? View.VISIBLE : View.GONE);
        share.setVisibility(showShare ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCopy();
        });
        read.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onRead();
        });
        collect.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCollect();
        });
        share.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onShare();
        });
        return popupWindow;
    }

    private static PopupWindow newPopupWindow(View view) {
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside touchable lets a tap outside or the back key close the window. A
        // non-null background is set because older platform versions need it for that; being fully
        // transparent, it adds no visible background.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        return popupWindow;
    }
}
