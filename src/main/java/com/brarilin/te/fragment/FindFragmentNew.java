/*
 * Shows a tabbed ViewPager of content columns whose list comes from a category request.
 * onCreateView inflates the layout once, binds the pager and tab indicator to the shared adapter,
 * then requests the list; the reply rebuilds the list with a fixed "qt" entry first and refreshes
 * adapter and indicator. Pagers are built lazily per column and cached in columnPagerMap by index
 * string, so the page-change listener and the lifecycle callbacks reach the same instance to pause
 * or resume it. onResume, onPause and onHiddenChanged forward state only to the "qt" pager, and
 * only when it is the current page.
 */
package com.brarilin.te.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.brarilin.te.R;
import com.brarilin.te.api.ApiClientHelper;
import com.brarilin.te.base.BaseFragment;
import com.brarilin.te.bean.CategoryListBean;
import com.brarilin.te.http.result.CategoryListResult;
import com.brarilin.te.interf.ApiClientListener;
import com.brarilin.te.util.PopupWindowUtil;
import com.brarilin.te.util.Utils;
import com.brarilin.te.widget.BasePager;
import com.brarilin.te.widget.BasePagerFactory;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFragmentNew extends BaseFragment implements View.OnClickListener {

    /**
     * Root view, kept across onCreateView calls so later calls reuse the first inflation; initView
     * still runs each time and looks the children up again.
     */
    private View findFragment;
    private TabPageIndicator findfrag_tpi;
    private ViewPager findfrag_vp;
    /**
     * Columns in tab order: a position in this list is the pager position, and each entry's
     * getIndex() is the key into columnPagerMap. It stays empty until the category request
     * succeeds, so the adapter reports zero pages at first.
     */
    private ArrayList<CategoryListBean> mCategoryLists = new ArrayList<>();
    private ImageView findfrag_iv_select;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (findFragment == null) {
            findFragment = inflater.inflate(R.layout.fragment_find_new, container, false);
        }
        initView();
        initData();
        return findFragment;
    }

    private void initData() {
        ApiClientHelper.getCategoryList(mFragmentActivity, "All", mCategoryListListClientListener);
    }

    private void initView() {
        findfrag_tpi = (TabPageIndicator) findFragment.findViewById(R.id.findfrag_tpi);
        findfrag_vp = (ViewPager) findFragment.findViewById(R.id.findfrag_vp);
        findfrag_iv_select = (ImageView) findFragment.findViewById(R.id.findfrag_iv_select);

        findfrag_iv_select.setOnClickListener(this);

        // The adapter is attached while the list is still empty, and the indicator is bound only
        // after the pager has its adapter.
        findfrag_vp.setAdapter(adapter);
        findfrag_tpi.setViewPager(findfrag_vp);
        findfrag_tpi.setOnPageChangeListener(mOnPageChangeListener);
    }

    private ApiClientListener mCategoryListListClientListener = new ApiClientListener() {
        @Override
        public void successDo(String result, int statusCode) {
            Gson gson = new Gson();
            CategoryListResult mCategoryListResult = gson.fromJson(result, CategoryListResult.class);
            // Clearing first makes a repeated reply replace the columns instead of duplicating
            // them; columnPagerMap is not cleared, so a column whose index comes back reuses its
            // earlier pager.
            mCategoryLists.clear();
            // Fixed "more" column placed first
            mCategoryLists.add(new CategoryListBean("qt", "更多", ""));
            // Server columns are appended after the fixed entry, so "qt" stays at position 0,
            // which the lifecycle callbacks rely on when they look it up by key.
            mCategoryLists.addAll(mCategoryLists.size(), mCategoryListResult.data.list);
            adapter.notifyDataSetChanged();

            // Reattaching the adapter makes the ViewPager rebuild its pages from the new list; the
            // indicator is refreshed afterwards so its tabs match the new count and titles.
            findfrag_vp.setAdapter(adapter);
            findfrag_tpi.notifyDataSetChanged();
        }
        @Override
        public void errorDo() {

        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        BasePager currentPager;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // onPageScrolled fires repeatedly during a drag, and position is the leftmost visible
            // page, so each call pauses the previous pager and resumes the one at position, even
            // when both are the same instance.
            if (currentPager != null) {
                currentPager.onPause();
            }

            // A page not yet instantiated has no map entry, so nothing is resumed and currentPager
            // becomes null.
            BasePager basePager = columnPagerMap.get(mCategoryLists.get(position).getIndex());
            currentPager = basePager;
            if (currentPager != null) {
                currentPager.onResume();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {

        }
    };

    /**
     * Entries are added in instantiateItem and never removed, so a pager outlives destroyItem and
     * its view is re-added when the page returns.
     */
    HashMap<String, BasePager> columnPagerMap = new HashMap<>();

    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryLists.get(position).getName();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mCategoryLists == null ? 0 : mCategoryLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Lookup is by column index rather than position, so a re-created page gets the same
            // pager; only a miss asks BasePagerFactory to build one.
            BasePager pager = columnPagerMap.get(mCategoryLists.get(position).getIndex());

            if (pager == null) {
                pager = BasePagerFactory.getPager(mFragmentActivity, mCategoryLists.get(position));
                columnPagerMap.put(mCategoryLists.get(position).getIndex(), pager);
            }

            View view = pager.getView();
            // The view itself is the page key object, which is why isViewFromObject compares by
            // identity and destroyItem casts the object back to View.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        // The current item indexes mCategoryLists, so the size check covers the time before the
        // category reply arrives.
        int currentItem = findfrag_vp.getCurrentItem();
        if (mCategoryLists != null && mCategoryLists.size() > 0) {
            if (mCategoryLists.get(currentItem).getIndex().equals("qt")) {
                BasePager pager = columnPagerMap.get("qt");
                if (pager != null) {
                    pager.onResume();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        int currentItem = findfrag_vp.getCurrentItem();
        // Pagers of other columns are not touched here; the analytics event is sent whenever the
        // list is non-empty, whichever column is current.
        if (hidden) {
            if (mCategoryLists != null && mCategoryLists.size() > 0) {
                if (mCategoryLists.get(currentItem).getIndex().equals("qt")) {
                    BasePager pager = columnPagerMap.get("qt");
                    if (pager != null) {
                        pager.onPause();
                    }
                }
                Utils.sendDataToSensors(getContext(), "user_find", null, false);
            }
        } else {
            if (mCategoryLists != null && mCategoryLists.size() > 0) {
                if (mCategoryLists.get(currentItem).getIndex().equals("qt")) {
                    BasePager pager = columnPagerMap.get("qt");
                    if (pager != null) {
                        pager.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        int currentItem = findfrag_vp.getCurrentItem();
        if (mCategoryLists != null && mCategoryLists.size() > 0) {
            if (mCategoryLists.get(currentItem).getIndex().equals("qt")) {
                BasePager pager = columnPagerMap.get("qt");
                if (pager != null) {
                    pager.onPause();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findfrag_iv_select://栏目弹窗
                // The popup needs the current column, so the tap does nothing until the list has
                // loaded.
                if (mCategoryLists.isEmpty()) {
                    break;
                }
                PopupWindowUtil.showSelectColumnPopWindow(mFragmentActivity, mCategoryLists, findfrag_iv_select, mCategoryLists.get(findfrag_vp.getCurrentItem()), new PopupWindowUtil.ColumnPopowindowListner() {
                    @Override
                    public void itemClick(CategoryListBean data, int position) {
                        // Selecting through the indicator moves the bound ViewPager to the chosen
                        // position.
                        findfrag_tpi.setCurrentItem(position);
                    }
                });
                break;
        }
    }

}
