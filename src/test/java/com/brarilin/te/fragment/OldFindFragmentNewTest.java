/*
 * Hosts FindFragmentNew in a bare FragmentActivity after adding one article in category wh, then
 * waits for the category tabs to load. It opens the column popup, taps the fifth column and checks
 * that the popup closed and the pager moved to the same index. Last, it waits for that page's own
 * list to load and reads the new article's title from it. Setup and teardown go through
 * OldTestUser, so each test starts on a new device.
 */
package com.brarilin.te.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.util.PopupWindowUtil;
import com.brarilin.te.widget.AutoChangeLineView;
import com.brarilin.te.ui.OldTestUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabbed Discover variant (FindFragmentNew), which nothing in the app hosts: here in a plain
 * activity after the older start. A tab per category after the fixed "more" one, a page of
 * articles per tab, and the column popup that moves to a category.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFindFragmentNewTest {

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /**
     * Creates and binds a fresh view holder for the position directly through the adapter, so the
     * title can be read whether or not a layout pass has placed that row on screen.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_info_tv_title)).getText().toString();
    }

    @Test
    public void tabsPerCategoryAndTheColumnPopupMovesToOne() {
        // A base-36 nanoTime suffix makes the title unique per run, so the final assertion cannot
        // match an article added by an earlier run.
        String culture = "Article " + Long.toString(System.nanoTime(), 36);
        control("old/app/article/add", "title", culture, "introduce", "About it", "category", "wh");
        OldTabs.open();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FindFragmentNew fragment = new FindFragmentNew();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // The first child of the tab indicator is the strip holding one TextView per tab, which is
        // why children are counted and indexed on it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) root.findViewById(R.id.findfrag_tpi)).getChildAt(0);
        // More than one child means categories arrived from the backend beyond the fixed first
        // tab.
        await("tabs", 15000, () -> tabs.getChildCount() > 1);
        assertEquals("更多", ((TextView) tabs.getChildAt(0)).getText().toString());
        // Index 4 is Culture in the tabs, in the popup columns and in the pager, and the test
        // relies on all three lining up.
        assertEquals("Culture", ((TextView) tabs.getChildAt(4)).getText().toString());

        root.findViewById(R.id.findfrag_iv_select).performClick();
        // 200 ms of looper time lets the popup show before its content view is read through the
        // static PopupWindowUtil field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AutoChangeLineView columns = (AutoChangeLineView) PopupWindowUtil.mPopupWindow.getContentView()
                .findViewById(R.id.pop_column_aclv);
        View cultureColumn = columns.getChildAt(4);
        assertEquals("Culture", ((TextView) cultureColumn).getText().toString());
        cultureColumn.performClick();
        // 500 ms lets the column click dismiss the popup and move the pager before both are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(PopupWindowUtil.mPopupWindow.isShowing());
        ViewPager pager = (ViewPager) root.findViewById(R.id.findfrag_vp);
        assertEquals(4, pager.getCurrentItem());

        // columnPagerMap is keyed by category code, so wh gives the Culture page fragment. Its
        // list loads separately, hence the second await.
        RecyclerView page = (RecyclerView) fragment.columnPagerMap.get("wh").getView().findViewById(R.id.findpage_rlv);
        await("culture articles", 15000, () -> page.getAdapter().getItemCount() > 0);
        assertEquals(culture, title(page, 0));
    }
}
