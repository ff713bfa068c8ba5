/*
 * Dialog that offers to call a translator again and shows that translator's image, name and
 * remark. setTranslatorInfo stores the bean and fills the views. Both buttons dismiss the dialog
 * and hand the stored bean back to the listener, so the host gets the translator back without
 * keeping its own reference.
 */
package com.brarilin.te.business.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarilin.framework.image.ImageLoader;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.te.R;

/**
 * 通话结束后回拨同一位译员：头像、名字、介绍，"再次呼叫"和关闭
 */
public class TranslatorRecallDialog extends Dialog {

    public interface TranslatorRecallListener {
        void onClickCall(TranslatorInfoBean translatorInfoBean);

        void onClickClose(TranslatorInfoBean translatorInfoBean);
    }

    /**
     * Stays null until setTranslatorInfo runs; a tap before that passes null to the listener.
     */
    private TranslatorInfoBean mTranslatorInfoBean;
    private TranslatorRecallListener mTranslatorRecallListener;

    public TranslatorRecallDialog(Activity activity) {
        super(activity, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_translator_recall);
        findViewById(R.id.translator_recall_tv_call).setOnClickListener(v -> {
            // Dismisses first, then notifies; with no listener, either tap only closes the dialog.
            dismiss();
            if (mTranslatorRecallListener != null) {
                mTranslatorRecallListener.onClickCall(mTranslatorInfoBean);
            }
        });
        findViewById(R.id.translator_recall_iv_close).setOnClickListener(v -> {
            dismiss();
            if (mTranslatorRecallListener != null) {
                mTranslatorRecallListener.onClickClose(mTranslatorInfoBean);
            }
        });
    }

    public void setTranslatorInfo(TranslatorInfoBean translatorInfoBean) {
        mTranslatorInfoBean = translatorInfoBean;
        // The bean must not be null, since its getters are called directly. The views are looked
        // up again on every call rather than kept in fields.
        ImageLoader.withNoInto(getContext(), (ImageView) findViewById(R.id.translator_recall_iv_head),
                translatorInfoBean.getImage(), R.drawable.common_user_image);
        ((TextView) findViewById(R.id.translator_recall_tv_name)).setText(translatorInfoBean.getUserName());
        ((TextView) findViewById(R.id.translator_recall_tv_remark)).setText(translatorInfoBean.getTranslatorRemark());
    }

    public void setTranslatorRecallListener(TranslatorRecallListener translatorRecallListener) {
        mTranslatorRecallListener = translatorRecallListener;
    }
}
