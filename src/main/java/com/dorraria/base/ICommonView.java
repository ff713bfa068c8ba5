/*
 * Contract that presenters use to make screens show and hide loading, network error and no-data
 * states.
 */
package com.dorraria.base;

import android.view.View;

public interface ICommonView {

    void showLoadingView();

    void hideLoadingView();

    void showNetWorkErrorView(View.OnClickListener onClickListener);

    //-1 代表没有图标
    void showNoDataView(String des, int iconRes, View.OnClickListener onClickListener);

    void hideNetWorkErrorView();

    void hideNoDataView();

}
