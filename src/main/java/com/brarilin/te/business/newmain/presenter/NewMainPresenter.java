/*
 * Supplies the main screen with language-icon lookups and decides whether to show the language
 * selection guide. initData must run before getIconAccordingLanId, since the map starts empty. The
 * guide check reads a stored flag and calls back into the NewMainAView.
 */
package com.brarilin.te.business.newmain.presenter;

import android.content.Context;

import com.brarilin.framework.utlis.PreferenceHelper;
import com.brarilin.te.R;

import java.util.HashMap;

public class NewMainPresenter {

    private Context mContext;
    private NewMainAView mNewMainAView;

    /**
     * Keys are language ids as strings; ids 20 and 46 map to the same drawable.
     */
    private HashMap<String, Integer> mLanToIcon = new HashMap<>();

    public NewMainPresenter(Context context, NewMainAView newMainAView) {
        this.mContext = context;
        this.mNewMainAView = newMainAView;
    }

    public void initData() {
        mLanToIcon.put("1", R.drawable.main_fg_zh);
        mLanToIcon.put("2", R.drawable.main_fg_en);
        mLanToIcon.put("3", R.drawable.main_fg_ja);
        mLanToIcon.put("4", R.drawable.main_fg_fr);
        mLanToIcon.put("5", R.drawable.main_fg_de);
        mLanToIcon.put("6", R.drawable.main_fg_ru);
        mLanToIcon.put("7", R.drawable.main_fg_kr);
        mLanToIcon.put("10", R.drawable.main_fg_it);
        mLanToIcon.put("11", R.drawable.main_fg_es);
        mLanToIcon.put("12", R.drawable.main_fg_pt);
        mLanToIcon.put("13", R.drawable.main_fg_ae);
        mLanToIcon.put("20", R.drawable.main_fg_th);
        mLanToIcon.put("46", R.drawable.main_fg_th);
    }

    public int getIconAccordingLanId(String lanId) {
        return mLanToIcon.get(lanId);
    }

    public boolean showSelectGuide() {

        // Defaults to true, so the guide shows until false is stored under show_select_lan_guide
        // in sp_app_config; this method only reads the flag and never writes it.
        boolean showSelectLanGuide = PreferenceHelper.readBoolean(mContext, "sp_app_config", "show_select_lan_guide", true);
        if (showSelectLanGuide) {
            mNewMainAView.showSelectLanGuide();
            return true;
        }
        return false;
    }

    public interface NewMainAView {
        void initLanIcon();
        void showSelectLanGuide();
        void showSelectLanDialog();
    }
}
