/*
 * Base screen for list pages built on one shared layout with a title bar, a swipe-refresh recycler
 * list and an empty-state text and image. onCreate logs an event, inflates the layout, binds each
 * view to a public field in initView and then calls initData, which subclasses override to load
 * their content. SpaceItemDecoration can be attached to the list to space its rows.
 */
package com.brarilin.te.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.framework.widget.RippleView;
import com.brarilin.framework.widget.SwipeRefreshView;
import com.tendcloud.tenddata.TCAgent;

/**
 * RecyclerView的基线文件
 */
public class BaseListActivity extends BaseActivity {
    public ImageView common_title_bar_back;
    public RippleView common_title_bar_back_rl;
    public TextView common_title_bar_title;
    public ImageView common_title_bar_dimiss;
    public RippleView common_title_bar_dimiss_rl;
    public RecyclerListView common_list_recyclerView;
    public SwipeRefreshView common_list_SwipeRefreshLayout;
    public TextView common_list_text;
    public RelativeLayout common_list_linearlayout;
    public ImageView common_list_imageview;
    public TextView common_title_bar_package;
    public RippleView common_title_bar_package_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event is named by the runtime class, so each subclass is tracked under its own name.
        TCAgent.onEvent(this, getClass().getName());
        // The layout must be set before initView, since findViewById cannot find views that are
        // not yet inflated; initView runs before initData so loading code can use the bound
        // fields.
        setContentView(R.layout.activity_common_list);
        initView();
        initData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // A subclass that overrides initView must call super, or these shared fields stay null.
        common_title_bar_back =(ImageView)findViewById(R.id.common_title_bar_back);
        common_title_bar_back_rl =(RippleView)findViewById(R.id.common_title_bar_back_rl);
        common_title_bar_title =(TextView)findViewById(R.id.common_title_bar_title);
        common_title_bar_dimiss =(ImageView)findViewById(R.id.common_title_bar_dimiss);
        common_title_bar_dimiss_rl =(RippleView)findViewById(R.id.common_title_bar_dimiss_rl);
        common_list_recyclerView =(RecyclerListView)findViewById(R.id.common_list_recyclerView);
        common_list_SwipeRefreshLayout =(SwipeRefreshView)findViewById(R.id.common_list_SwipeRefreshLayout);
        common_list_text =(TextView)findViewById(R.id.common_list_text);
        common_list_linearlayout =(RelativeLayout)findViewById(R.id.common_list_linearlayout);
        common_list_imageview =(ImageView)findViewById(R.id.common_list_imageview);
        common_title_bar_package_rl = (RippleView) findViewById(R.id.common_title_bar_package_rl);
        common_title_bar_package = (TextView) findViewById(R.id.common_title_bar_package);
    }


    /**
     * list item间距
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        /**
         * Only the top offset is set, so with a space of 20 each item except the one at position 0
         * gets 20 pixels above it, with no gap above the list or below the last item.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // 除第一项外，每项顶部留出间距
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }

}
