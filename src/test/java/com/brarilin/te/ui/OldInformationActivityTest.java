/*
 * A Robolectric test of InformationActivity, reached from the Discover tab of MainActivity. It
 * publishes one article under each of two category codes, opens the Discover fragment, waits for
 * its tiles and taps the second, then builds the screen from the intent that tap started. It
 * checks the first article, opens the category popup, picks the row at position 3 and checks the
 * new title and first article, then taps that article and checks the page extras. title() binds a
 * fresh view holder so it can read any position.
 */
package com.brarilin.te.ui;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.fragment.FindFragment;
import com.brarilin.te.fragment.OldTabs;
import com.brarilin.te.util.PopupWindowUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older information screen of one category, as a Discover tile opens it: its articles, the
 * category switcher and the article page a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldInformationActivityTest {

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /**
     * The title carries nanoTime in base 36 so each published article is unique; the category code
     * is passed as given and the title is returned for later checks.
     */
    private static String publish(String category) {
        String title = "Article " + Long.toString(System.nanoTime(), 36);
        control("old/app/article/add", "title", title, "introduce", "About " + title, "category", category);
        return title;
    }

    /**
     * A new holder is created and bound for the position instead of reading an on-screen row, so
     * the text is read straight from the adapter.
     */
    private static String title(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.item_info_tv_title)).getText().toString();
    }

    @Test
    public void categoryArticlesSwitchToAnotherCategoryAndOpen() {
        String travel = publish("ly");
        String culture = publish("wh");
        MainActivity main = OldTabs.open();
        main.findViewById(R.id.main_rb_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View find = OldTabs.fragment(main, FindFragment.class).getView();
        TextView secondTile = (TextView) find.findViewById(R.id.red_info_tv_2);
        // The tiles load from the server, so the test waits until the second tile reads "Travel"
        // before tapping it.
        await("tiles", 15000, () -> "Travel".equals(secondTile.getText().toString()));
        find.findViewById(R.id.red_info_ll_2).performClick();
        // The screen is built from the intent the tile tap started.
        InformationActivity screen = Robolectric.buildActivity(InformationActivity.class, started(InformationActivity.class))
                .setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.information_ryv_content);
        await("travel articles", 15000, () -> list.getAdapter().getItemCount() > 0);
        // The article just published is expected first in its category's list.
        assertEquals(travel, title(list, 0));

        screen.findViewById(R.id.information_tv_local_title).performClick();
        // 200 ms of looper time lets the category popup open before its content is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView categories = (RecyclerView) PopupWindowUtil.mPopupWindow.getContentView()
                .findViewById(R.id.popwindow_local_listview);
        // The popup lists four categories, and position 3 is "Culture".
        assertEquals(4, categories.getAdapter().getItemCount());
        View cultureRow = categories.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Culture", ((TextView) cultureRow.findViewById(R.id.item_textview_tv)).getText().toString());
        cultureRow.findViewById(R.id.item_textview_rl).performClick();
        // A second of looper time lets the choice close the popup and start loading the new
        // category.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView name = (TextView) screen.findViewById(R.id.information_tv_local_title);
        await("culture articles", 15000, () -> "Culture".equals(name.getText().toString()));
        assertFalse(PopupWindowUtil.mPopupWindow.isShowing());
        assertEquals(culture, title(list, 0));

        // More looper time before the first row's holder is looked up after the list was reloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_info_rl).performClick();
        Bundle page = started(InformationWebViewActivity.class).getBundleExtra(APIConfig.Constant.BUNDLE);
        assertEquals(culture, page.getString(ActToActExtra.INFORMATION_TITLE));
        // The article page is opened with type "user_contentmsg".
        assertEquals("user_contentmsg", page.getString(ActToActExtra.INFORMATION_TYPE));
    }
}
