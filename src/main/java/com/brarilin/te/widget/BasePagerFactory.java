/*
 * Builds the page for a category; every category gets an InformationPage, whose setup then depends
 * on the category's index.
 */
package com.brarilin.te.widget;

import android.content.Context;

import com.brarilin.te.bean.CategoryListBean;

public class BasePagerFactory {
    /**
     * Pager对象的工厂类（生产）
     */
    public static BasePager getPager(Context context, CategoryListBean mCategoryListBean) {

        return new InformationPage(context, mCategoryListBean);
    }
}
