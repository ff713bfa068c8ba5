/*
 * Subclass of CommonRecyclerListView that only forwards its two constructors, so it can be built
 * from code or from XML layouts.
 */
package com.brarilin.te.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brarilin.framework.widget.CommonRecyclerListView;

/**
 * 竖直列表，布局管理器 linearLayoutManager 对调用者公开；与 CommonRecyclerListView 相同。
 */
public class RecyclerListView extends CommonRecyclerListView {

    public RecyclerListView(Context context) {
        super(context);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
