/*
 * Base for one content page. It inflates page_information and exposes that layout's refresh view,
 * list and error panel as public fields for subclasses. It offers empty onResume and onPause hooks
 * and helpers that start an activity from the held context.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.R;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.constant.APIConfig;

public class BasePager {
    public Context context;
    private View rootView;
    public SwipeRefreshView findpage_srv;
    public RecyclerListView findpage_rlv;
    public LinearLayout find_loading_error;
    public CategoryListBean mCategoryListBean;

    /**
     * initView runs inside this constructor, before any subclass constructor body, so subclass
     * setup can already use the looked-up views.
     */
    public BasePager(Context context, CategoryListBean mCategoryListBean) {
        this.context = context;
        this.mCategoryListBean = mCategoryListBean;
        initView();
    }

    private void initView() {
        rootView = View.inflate(context, R.layout.page_information, null);
        findpage_srv = (SwipeRefreshView) rootView.findViewById(R.id.findpage_srv);
        findpage_rlv = (RecyclerListView) rootView.findViewById(R.id.findpage_rlv);
        find_loading_error = (LinearLayout) rootView.findViewById(R.id.find_loading_error);
    }

    public void onResume() {

    }

    /**
     * 获取页面的根布局
     */
    public View getView() {
        return rootView;
    }

    public void onPause() {
    }

    public void goActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * 页面跳转
     */
    public void goActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // The bundle travels as one extra under APIConfig.Constant.BUNDLE instead of being merged
        // into the intent's extras, so the target must read it by that key.
        intent.putExtra(APIConfig.Constant.BUNDLE, bundle);
        context.startActivity(intent);
    }

}
