/*
 * Two-list language picker: the left list shows every language passed to setLanguageList, and
 * choosing one fills the right list with the languages that the support table pairs with it.
 * Choosing on the right dismisses the dialog and reports the source and target ids. Both setters
 * must be called before the user taps the left list, because selectSrc walks both the support
 * table and the language list. The right list stays empty until a left item has been chosen.
 */
package com.brarilin.te.business.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.common.bean.LanguageBean;
import com.brarilin.te.common.bean.LanguageIdSupportLans;

import java.util.ArrayList;

/**
 * 选择翻译的语种：左边选原语言，右边列出能和它互译的语言，点右边的一项完成选择
 */
public class SelectLanDialog extends Dialog {

    public interface CompleteSelectListener {
        void onComplete(String srcLanId, String tarLanId);
    }

    private final ListView mSrcList;
    private final ListView mTarList;
    private final TextView mTarTips;
    /**
     * Also used to turn left-list positions into beans, so it must stay the list the left adapter
     * was built from.
     */
    private ArrayList<LanguageBean> mLanguageBeans;
    /**
     * Each entry pairs a language id with the ids it can be translated to.
     */
    private ArrayList<LanguageIdSupportLans> mLanguageIdSupportLanses;
    /**
     * 右边列出的语言，跟着左边选的原语言变
     */
    private final ArrayList<LanguageBean> mTarLanguageBeans = new ArrayList<>();
    /**
     * Null until a left item is chosen.
     */
    private String mSrcLanId;
    private CompleteSelectListener mCompleteSelectListener;

    public SelectLanDialog(Activity activity) {
        super(activity, R.style.FrameworkDialog);
        setContentView(R.layout.dialog_select_lan);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSrcList = findViewById(R.id.select_lan_lv_src);
        mTarList = findViewById(R.id.select_lan_lv_tar);
        mTarTips = findViewById(R.id.select_lan_tv_tar_tips);
        findViewById(R.id.select_lan_tv_cancle).setOnClickListener(v -> dismiss());
        // The position maps straight into mLanguageBeans because the adapter was built from its
        // names in the same order.
        mSrcList.setOnItemClickListener((parent, view, position, id) -> selectSrc(mLanguageBeans.get(position).getLangId()));
        mTarList.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mCompleteSelectListener != null) {
                // mSrcLanId is already set here, because the right list only has items after
                // selectSrc has run.
                mCompleteSelectListener.onComplete(mSrcLanId, mTarLanguageBeans.get(position).getLangId());
            }
        });
    }

    public void setLanguageList(ArrayList<LanguageBean> languageBeans) {
        mLanguageBeans = languageBeans;
        mSrcList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select_lan, R.id.select_lan_tv_name,
                names(mLanguageBeans)));
    }

    public void setLanguageIdSupportLanses(ArrayList<LanguageIdSupportLans> languageIdSupportLanses) {
        mLanguageIdSupportLanses = languageIdSupportLanses;
    }

    public void setCompleteSelectListener(CompleteSelectListener completeSelectListener) {
        mCompleteSelectListener = completeSelectListener;
    }

    /**
     * 选了原语言：右边换成能和它互译的语言
     */
    private void selectSrc(String srcLanId) {
        mSrcLanId = srcLanId;
        mTarLanguageBeans.clear();
        // Stays null when the id has no entry in the table, which leaves the right list empty.
        ArrayList<String> supportLans = null;
        for (LanguageIdSupportLans lans : mLanguageIdSupportLanses) {
            // The first matching entry wins; any later entries for the same id are ignored.
            if (srcLanId.equals(lans.getLangId())) {
                supportLans = lans.getSupportLans();
                break;
            }
        }
        if (supportLans != null) {
            // Targets follow the order of mLanguageBeans, not the support list, and support ids
            // missing from the language list are dropped. For example, languages [en, fr, ja] with
            // support [ja, en] give targets [en, ja].
            for (LanguageBean languageBean : mLanguageBeans) {
                if (supportLans.contains(languageBean.getLangId())) {
                    mTarLanguageBeans.add(languageBean);
                }
            }
        }
        // The tip switches to the no-target text when nothing matched.
        mTarTips.setText(mTarLanguageBeans.isEmpty() ? R.string.select_lan_no_tar : R.string.select_lan_tar);
        // A new adapter is built each time from the current targets' names.
        mTarList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select_lan, R.id.select_lan_tv_name,
                names(mTarLanguageBeans)));
    }

    /**
     * Names keep the order of the beans, so list positions line up with bean indices.
     */
    private static ArrayList<String> names(ArrayList<LanguageBean> languageBeans) {
        ArrayList<String> names = new ArrayList<>();
        for (LanguageBean languageBean : languageBeans) {
            names.add(languageBean.getLangName());
        }
        return names;
    }
}
