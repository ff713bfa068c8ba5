/*
 * Publishes articles through control, opens the main activity and switches to the Discover tab to
 * check what FindFragment shows and which activities it starts. The first test follows a
 * recommended article into the banner and a latest article into the list, and checks the tile
 * labels and the bundle extras of each started activity. It then builds the article web page from
 * the started intent and compares the URL the page loaded. The second test publishes twelve
 * articles, so the first load fills one page of ten and a bottom pull must append the rest. Both
 * tests go through discover(), which waits until the list has rows past its header.
 */
package com.brarilin.te.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.widget.SwipeRefreshView;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.ui.OldTestUser;
import com.brarilin.te.ui.InformationActivity;
import com.brarilin.te.ui.InformationWebViewActivity;
import com.brarilin.te.widget.RecyclerListView;
import com.brarilin.te.widget.convenientbanner.ConvenientBanner;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older Discover tab (FindFragment): the banner of recommended articles, the four category
 * tiles, the article list paged by a pull up, and the article page a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class OldFindFragmentTest {

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    /** Publishes n articles in the category, the last one newest; their titles. */
    static List<String> publish(int n, String category, boolean recommend) {
        List<String> titles = new ArrayList<>();
        // One tag per call keeps titles unique across runs, and the index suffix keeps them in
        // publish order, so index 0 is the oldest and n - 1 the newest.
        String tag = Long.toString(System.nanoTime(), 36);
        for (int i = 0; i < n; i++) {
            titles.add("Article " + tag + "-" + i);
            // Every article gets area Kyoto and tag food, which the list row shows joined as Kyoto
            // food. The banner test relies on the recommend flag to find its article.
            control("old/app/article/add", "title", titles.get(i), "introduce", "About " + titles.get(i), "category", category,
                    "areaName", "Kyoto", "tag", "food", "recommend", String.valueOf(recommend));
        }
        return titles;
    }

    /**
     * Clicks the Discover button, idles so the fragment switch runs, then waits for more than one
     * item, because position 0 is the header holding the banner and tiles.
     */
    private static View discover(MainActivity main) {
        main.findViewById(R.id.main_rb_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View root = OldTabs.fragment(main, FindFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.findfrag_rlv);
        await("articles", 15000, () -> list.getAdapter().getItemCount() > 1);
        return root;
    }

    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Bundle bundle(Intent intent) {
        // Extras travel inside a bundle stored under APIConfig.Constant.BUNDLE rather than as
        // top-level intent extras.
        return intent.getBundleExtra(APIConfig.Constant.BUNDLE);
    }

    @Test
    public void discoverShowsBannerTilesAndArticlesThatOpen() {
        List<String> recommended = publish(1, "ms", true);
        List<String> latest = publish(1, "ly", false);
        MainActivity main = OldTabs.open();
        View root = discover(main);

        ConvenientBanner<?> banner = (ConvenientBanner<?>) root.findViewById(R.id.find_cb_scoll_pic);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        // Both the adapter count and the attached children are awaited, because the click below
        // needs a page view that actually exists.
        await("banner", 15000, () -> pages.getAdapter().getCount() > 0 && pages.getChildCount() > 0);
        pages.getChildAt(0).performClick();
        Bundle article = bundle(started(InformationWebViewActivity.class));
        assertEquals("About " + recommended.get(0), article.getString(ActToActExtra.INFORMATION_TITLE));
        assertEquals("user_recommended", article.getString(ActToActExtra.INFORMATION_TYPE));

        assertEquals("Food", ((TextView) root.findViewById(R.id.red_info_tv_1)).getText().toString());
        assertEquals("Culture", ((TextView) root.findViewById(R.id.red_info_tv_4)).getText().toString());
        // The second tile must start the category list with code ly and name Travel, the same
        // category as the latest article published above.
        root.findViewById(R.id.red_info_ll_2).performClick();
        Bundle category = bundle(started(InformationActivity.class));
        assertEquals("ly", category.getString(ActToActExtra.INFORMATION_INDEX));
        assertEquals("Travel", category.getString(ActToActExtra.INFORMATION_NAME));

        RecyclerView list = (RecyclerView) root.findViewById(R.id.findfrag_rlv);
        // past the banner and the tiles
        list.scrollToPosition(1);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so 100 ms
        // of looper time lets the scroll lay out position 1 first.
        frame();
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(latest.get(0), ((TextView) first.findViewById(R.id.item_info_tv_title)).getText().toString());
        assertEquals("Kyoto food", ((TextView) first.findViewById(R.id.item_info_tv_local)).getText().toString());
        first.findViewById(R.id.item_info_rl).performClick();
        Intent page = started(InformationWebViewActivity.class);
        assertEquals(latest.get(0), bundle(page).getString(ActToActExtra.INFORMATION_TITLE));
        // The web activity is built from the exact intent the click started, which checks that
        // those extras are enough to load the page.
        InformationWebViewActivity web = org.robolectric.Robolectric.buildActivity(InformationWebViewActivity.class, page)
                .setup().get();
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.common_webview)).getLastLoadedUrl();
        // API_URL is a format whose slot is filled by the URL extra. Only the loaded URL up to its
        // first '&' is compared, so parameters added after it do not matter.
        assertEquals(String.format(APIConfig.API_URL, bundle(page).getString(ActToActExtra.INFORMATION_URL)),
                url.substring(0, url.indexOf('&')));
    }

    @Test
    public void pullUpAppendsTheNextPageAndScrollsToItsFirstArticlePastTheHeader() {
        List<String> titles = publish(12, "qt", false);
        MainActivity main = OldTabs.open();
        View root = discover(main);
        RecyclerListView list = (RecyclerListView) root.findViewById(R.id.findfrag_rlv);
        // 1 header row plus a first page of 10 out of the 12 articles.
        assertEquals(1 + 10, list.getAdapter().getItemCount());
        final int[] scrolledTo = {-1};
        // The manager records each scrollToPosition argument. Both the list's field and the
        // RecyclerView itself get it, so the scroll the list makes after the pull is captured.
        list.linearLayoutManager = new LinearLayoutManager(main) {
            @Override
            public void scrollToPosition(int position) {
                scrolledTo[0] = position;
                super.scrollToPosition(position);
            }
        };
        list.setLayoutManager(list.linearLayoutManager);

        OldTabs.pull((SwipeRefreshView) root.findViewById(R.id.findfrag_srv), SwipyRefreshLayoutDirection.BOTTOM);
        await("next page", 15000, () -> list.getAdapter().getItemCount() > 11);
        // the eleventh newest article (bean 10) sits under the header at position 11
        RecyclerView.Adapter adapter = list.getAdapter();
        // Worked number: the list is newest first, so the first page shows articles 11 down to 2
        // at positions 1 to 10. Position 11 is therefore article 1, which is titles.get(1).
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(11));
        adapter.bindViewHolder(row, 11);
        assertEquals(titles.get(1), ((TextView) row.itemView.findViewById(R.id.item_info_tv_title)).getText().toString());
        // 11 is the first appended row, just past the 1 header and the 10 rows already shown.
        assertEquals(11, scrolledTo[0]);
    }
}
