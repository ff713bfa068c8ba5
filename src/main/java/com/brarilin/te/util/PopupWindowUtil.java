/*
 * Builds and shows the app's selection popups: a full-screen language list, a two-wheel
 * source/target language picker, a regional list, a column grid and a service-type list. Each show
 * method inflates a layout, binds the data to an adapter or custom view, wires the click handlers,
 * then creates and shows a PopupWindow. Four of them store their window in the static mPopupWindow
 * field, and their dismiss handlers read that field when clicked, so it holds the most recently
 * built of those four. The wheel picker keeps its own window and reports its choice through a
 * callback, while showPopWindow writes the chosen language to PreferenceHelper under
 * SPContant.FILENAME.
 */
package com.brarilin.te.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.te.AppContext;
import com.brarilin.te.R;
import com.dorraria.base.utils.ToastUtil;
import com.brarilin.te.adapter.LanguageSelectAdapter;
import com.brarilin.te.adapter.LocalSelectAdapter;
import com.brarilin.te.adapter.ServiceCategoriesSelectAdapter;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.bean.ServiceCategories;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.http.bean.LanguageBean;
import com.brarilin.te.interf.PopupWindowOnclickLisetner;
import com.brarilin.te.widget.AutoChangeLineView;
import com.brarilin.framework.widget.DividerItemDecoration;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.te.widget.wheelview.LoopView;

import java.util.ArrayList;

import org.kymjs.kjframe.utils.PreferenceHelper;

public class PopupWindowUtil {

    /**
     * Shared by showPopWindow, showSelectLocakePopWindow, showSelectColumnPopWindow and
     * showServiceCategoriesPopWindow, each of which overwrites it. showSelectLanPopWindow uses a
     * local window and leaves this field unchanged.
     */
    public static PopupWindow mPopupWindow = null;

    /**
     * Shows a full-screen language list anchored to the bottom of the activity view with the given
     * id. A tapped language is written to preferences and shown in textView, and the popup closes.
     * isSetMotherLan selects the mother-language keys. Otherwise title decides whether the choice
     * is stored as the target or the source language.
     */
    public static void showPopWindow(final Activity context, final String title, final ArrayList<LanguageBean> mDatas, int id,
                                     final TextView textView, final boolean isSetMotherLan) {
        // Only null is rejected here; an empty list still opens the popup with no rows.
        if (mDatas == null) {
            ToastUtil.showMessage(R.string.language_list_empty);
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_language_list, null);
        RippleView common_title_bar_back_rl = (RippleView) view.findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_back_rl.setVisibility(View.GONE);
        final TextView common_title_bar_title = (TextView) view.findViewById(R.id.common_title_bar_title);
        RippleView common_title_bar_dimiss_rl = (RippleView) view.findViewById(R.id.common_title_bar_dimiss_rl);
        common_title_bar_dimiss_rl.setVisibility(View.VISIBLE);
        RecyclerListView popwindow_lanuage_listview = (RecyclerListView) view.findViewById(R.id.popwindow_lanuage_listview);
        LanguageSelectAdapter languageSelectAdapter = new LanguageSelectAdapter(mDatas, textView);
        languageSelectAdapter.setOnItemClick(new LanguageSelectAdapter.OnItemClick() {
            @Override
            public void itemClick(LanguageBean data) {
                if (isSetMotherLan) {
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.MOTHERLANGUAGENAME, data.langName);
                    PreferenceHelper.write(context, SPContant.FILENAME, SPContant.MOTHERLANGUAGEID, data.langId);
                } else {
                    // The title text is the only thing that tells a target-language popup from a
                    // source-language one. A title matching neither resource string stores
                    // nothing, but it still updates textView and closes the popup.
                    if (title.equals(context.getResources().getString(R.string.tar_lan))) {
                        String srcLanID = PreferenceHelper.readString(context, SPContant.FILENAME,
                                SPContant.SRCLANGUAGEID, AppContext.defaultLanguageid);
                        // A target equal to the saved source is refused. The early return keeps
                        // the popup open so the user can pick again. If no source was saved yet,
                        // the comparison uses AppContext.defaultLanguageid.
                        if (srcLanID.equals(data.langId)) {
                            ToastUtil.showMessage(R.string.lan_cannot_equal);
                            return;
                        } else {
                            PreferenceHelper.write(context, SPContant.FILENAME, SPContant.TARLANGUAGENAME, data.langName);
                            PreferenceHelper.write(context, SPContant.FILENAME, SPContant.TARLANGUAGEID, data.langId);
                        }
                    } else if (title.equals(context.getResources().getString(R.string.src_lan))) {
                        String tarLanID = PreferenceHelper.readString(context, SPContant.FILENAME,
                                SPContant.TARLANGUAGEID, AppContext.defaultarLanguageid);
                        // Mirror of the target check: a source equal to the saved target, or to
                        // AppContext.defaultarLanguageid when none is saved, is refused and the
                        // popup stays open.
                        if (tarLanID.equals(data.langId)) {
                            ToastUtil.showMessage(R.string.lan_cannot_equal);
                            return;
                        } else {
                            PreferenceHelper.write(context, SPContant.FILENAME, SPContant.SRCLANGUAGENAME, data.langName);
                            PreferenceHelper.write(context, SPContant.FILENAME, SPContant.SRCLANGUAGEID, data.langId);
                        }
                    }
                }
                // Runs for the mother-language case and for both accepted source and target cases,
                // after the preferences are written.
                textView.setText(data.langName);

                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }
            }
        });
        popwindow_lanuage_listview.setAdapter(languageSelectAdapter);
        common_title_bar_title.setText(title);
        // The window is assigned to the shared field before it is shown, so the item listener and
        // the close button above dismiss this window, as long as no other method here replaces the
        // field first.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        common_title_bar_dimiss_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mPopupWindow.dismiss();
            }
        });
        // The window fills the screen, so Gravity.BOTTOM with zero offsets covers the whole
        // activity. The anchor found by id is used for its window token.
        mPopupWindow.showAtLocation((View) context.findViewById(id), Gravity.BOTTOM, 0, 0);

    }

    public static void dimissPopWindow() {

    }


    /**
     * 显示即时会话选择语言的popwindow
     */
    public static PopupWindow showSelectLanPopWindow(final Activity context, final ArrayList<LanguageBean> mDatas,
                                                     View baseView, int width, int height, final PopupWindowOnclickLisetner mPopupWindowOnclickLisetner) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_language_select, null);
        final LoopView lv_select_lan_src = (LoopView) view.findViewById(R.id.lv_select_lan_src);
        final TextView tv_select_lan_finish = (TextView) view.findViewById(R.id.tv_select_lan_finish);
        final LoopView lv_select_lan_tar = (LoopView) view.findViewById(R.id.lv_select_lan_tar);
        final ArrayList<String> lanDatas = new ArrayList<String>();
        // lanDatas keeps the names in the same order as mDatas. Each wheel position is an index
        // into it, and ids are later found by name, not by index.
        for (int i = 0; i < mDatas.size(); i++) {
            lanDatas.add(mDatas.get(i).langName);
        }

        String srcId = PreferenceHelper.readString(context, SPContant.FILENAME, SPContant.SRCLANGUAGEID, AppContext.defaultLanguageid);
        String tarId = PreferenceHelper.readString(context, SPContant.FILENAME, SPContant.TARLANGUAGEID, AppContext.defaultarLanguageid);

        String srcLanname = ApiClientHelper.getLanNameById(context, srcId);
        String tarLanname = ApiClientHelper.getLanNameById(context, tarId);
        // The defaults 0 and 1 are used when a saved name is missing from the list. Because the
        // loops do not break, a name listed twice resolves to its last index. Example: names [A,
        // B, C], saved source C and saved target not present give srcid 2 and tarid 1.
        int srcid = 0, tarid = 1;
        for (int i = 0; i < lanDatas.size(); i++) {
            if (lanDatas.get(i).equals(srcLanname)) {
                srcid = i;
            }
        }
        for (int i = 0; i < lanDatas.size(); i++) {
            if (lanDatas.get(i).equals(tarLanname)) {
                tarid = i;
            }
        }

        lv_select_lan_src.setItems(lanDatas);
        lv_select_lan_src.setTextSize(17);
        lv_select_lan_src.setViewPadding(0, 5, 0, 5);
        lv_select_lan_src.setInitPosition(srcid);

        lv_select_lan_tar.setItems(lanDatas);
        lv_select_lan_tar.setTextSize(17);
        lv_select_lan_tar.setViewPadding(0, 5, 0, 5);
        lv_select_lan_tar.setInitPosition(tarid);

        // A focusable window with a background takes key and outside-touch events, so back or a
        // tap outside dismisses it and triggers the dismiss listener set below.
        final PopupWindow selectlanPopupWindow = new PopupWindow(view, width, height);
        selectlanPopupWindow.setTouchable(true);
        selectlanPopupWindow.setFocusable(true);

        selectlanPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_corn_bg_gray_10));
        selectlanPopupWindow.showAsDropDown(baseView, 0, 0);

        tv_select_lan_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns an int index, so == compares wheel positions. Equal
                // positions mean the same language, and the popup stays open after the toast.
                if (lv_select_lan_src.getSelectedItem() == lv_select_lan_tar.getSelectedItem()) {
                    ToastUtil.showMessage(R.string.lan_cannot_equal);
                } else {
                    // Dismissing here also fires the dismiss listener, so popupWindowDismiss is
                    // reached as well as completeSetLan.
                    selectlanPopupWindow.dismiss();
                    TLog.error(lv_select_lan_src.getSelectedItem() + "       " + lv_select_lan_tar.getSelectedItem());
                    String srcLan = lanDatas.get(lv_select_lan_src.getSelectedItem());
                    String tarLan = lanDatas.get(lv_select_lan_tar.getSelectedItem());
                    mPopupWindowOnclickLisetner.completeSetLan(ApiClientHelper.getLanIdByName(context, srcLan), ApiClientHelper.getLanIdByName(context, tarLan));
                }
            }
        });
        selectlanPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopupWindowOnclickLisetner.popupWindowDismiss();
            }
        });

        return selectlanPopupWindow;
    }

    /**
     * 显示语言地区列表的Popwindow
     */
    public static PopupWindow showSelectLocakePopWindow(Activity context, String title, ArrayList<CategoryListBean> mDatas,
                                                        View localView, final LocalPopowindowListner mLocalPopowindowListner) {
        if (mDatas == null) {
            ToastUtil.showMessage(R.string.net_busy);
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_local_list, null);
        LinearLayout noContentLayout = (LinearLayout) view.findViewById(R.id.information_ll_no_content);
        TextView noContentTv = (TextView) view.findViewById(R.id.information_tv_no_content_cocal);
        RecyclerListView popwindow_local_listview = (RecyclerListView) view.findViewById(R.id.popwindow_local_listview);
        // title is passed to the adapter together with the data; no title bar is filled in here.
        LocalSelectAdapter languageSelectAdapter = new LocalSelectAdapter(mDatas, title);
        languageSelectAdapter.setOnItemClick(new LocalSelectAdapter.OnItemClick() {
            @Override
            public void itemClick(CategoryListBean data) {
                mLocalPopowindowListner.itemClick(data);
            }
        });
        popwindow_local_listview.setAdapter(languageSelectAdapter);
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(localView, 0, 0);
        return mPopupWindow;
    }

    /**
     * 显示栏目列表的Popwindow
     */
    public static PopupWindow showSelectColumnPopWindow(Activity context, ArrayList<CategoryListBean> mDatas, View mView, CategoryListBean currentSelectCategoryListBean,
                                                        final ColumnPopowindowListner mColumnPopowindowListner) {

        if (mDatas == null) {
            ToastUtil.showMessage(R.string.net_busy);
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_column_list, null);
        ImageView pop_column_iv = (ImageView) view.findViewById(R.id.pop_column_iv);
        pop_column_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shared field at click time, so a popup opened later by another method
                // here would be the one dismissed.
                mPopupWindow.dismiss();
            }
        });
        AutoChangeLineView pop_column_aclv = (AutoChangeLineView) view.findViewById(R.id.pop_column_aclv);
        pop_column_aclv.setItemData(mDatas, currentSelectCategoryListBean);
        pop_column_aclv.setOnItemOnclickListener(new AutoChangeLineView.ItemOnclickListener() {
            @Override
            public void itemClick(CategoryListBean mCategoryListBean, int position) {
                TLog.error("itemClick" + mCategoryListBean.toString() + "   " + position);
                // The listener runs before the dismiss, so it still runs while this window is
                // showing.
                mColumnPopowindowListner.itemClick(mCategoryListBean, position);
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // A y offset of minus the anchor's height moves the window up from below mView, so its top
        // lines up with mView's top. An anchor that has not been laid out yet has height 0, and
        // the window then opens just below it.
        mPopupWindow.showAsDropDown(mView, 0, -mView.getHeight());
        return mPopupWindow;
    }

    /**
     * Receives a regional item tapped in showSelectLocakePopWindow; the window is still open when
     * it is called.
     */
    public interface LocalPopowindowListner {
        void itemClick(CategoryListBean mCategoryListBean);
    }


    /**
     * Receives the picked column and its position from the grid in showSelectColumnPopWindow.
     */
    public interface ColumnPopowindowListner {
        void itemClick(CategoryListBean mCategoryListBean, int position);
    }


    /**
     * 显示服务类型列表的Popwindow
     */
    public static PopupWindow showServiceCategoriesPopWindow(Activity context, ArrayList<ServiceCategories> mDatas, View mView, ServiceCategories mServiceCategorie,
                                                             final ServiceCategoriesPopowindowListner mServiceCategoriesPopowindowListner) {

        if (mDatas == null) {
            ToastUtil.showMessage(R.string.net_busy);
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_servicecategories_list, null);
        RippleView common_title_bar_back_rl = (RippleView) view.findViewById(R.id.common_title_bar_back_rl);
        TextView common_title_bar_title = (TextView) view.findViewById(R.id.common_title_bar_title);
        RecyclerListView popwindow_ServiceCategories_rv = (RecyclerListView) view.findViewById(R.id.popwindow_ServiceCategories_rv);
        ServiceCategoriesSelectAdapter serviceCategoriesSelectAdapter = new ServiceCategoriesSelectAdapter(mDatas, mServiceCategorie.getId());
        popwindow_ServiceCategories_rv.setAdapter(serviceCategoriesSelectAdapter);
        // Converts a 1dp divider to pixels with rounding. For example, density 1.5 gives (int)(1.5
        // + 0.5) = 2 px, and density 0.75 gives (int)1.25 = 1 px.
        float scale = context.getResources().getDisplayMetrics().density;
        popwindow_ServiceCategories_rv.addItemDecoration(new DividerItemDecoration((int) (1 * scale + 0.5f)));
        common_title_bar_title.setText(R.string.service_type);
        common_title_bar_back_rl.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mPopupWindow.dismiss();
            }
        });
        serviceCategoriesSelectAdapter.setOnItemClick(new ServiceCategoriesSelectAdapter.OnItemClick() {
            @Override
            public void itemClick(ServiceCategories data, int position) {
                // Unlike the column grid, the window is dismissed before the listener is called.
                mPopupWindow.dismiss();
                mServiceCategoriesPopowindowListner.itemClick(data, position);
            }
        });
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.showAsDropDown(mView, 0, -mView.getHeight());
        return mPopupWindow;
    }

    /**
     * Receives the picked service type and its adapter position; the window has already been
     * dismissed when it is called.
     */
    public interface ServiceCategoriesPopowindowListner {
        void itemClick(ServiceCategories data, int position);
    }
}
