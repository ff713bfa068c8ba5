/*
 * Opens the older main activity and inspects MainFragment. It covers the language wheels, reached
 * through the fragment's private popup field, and the stored language choice with its top picture.
 * It also covers the online translator count and its colour, the service category popup and the
 * call type toggle, both of which must survive a restart. The last test covers the package shown
 * once logged in with present minutes. Before any wheel is dragged, the looper idles for a second,
 * and drags go through OldTabs.dragOneItem. Each test starts on a new device through OldTestUser
 * and cleans up afterwards.
 */
package com.brarilin.te.fragment;

import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.te.Accounts;
import com.brarilin.te.AppContext;
import com.brarilin.te.MainActivity;
import com.brarilin.te.R;
import com.brarilin.te.constant.SPContant;
import com.brarilin.te.util.PopupWindowUtil;
import com.brarilin.te.widget.wheelview.LoopView;
import com.brarilin.te.ui.OldTestUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.utils.PreferenceHelper;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older main tab (MainFragment): the languages chosen on the wheels, the online translators
 * and the current package they bring, the top picture by the target language, the service
 * category and the call type.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMainFragmentTest {

    @Before
    public void newDevice() {
        OldTestUser.startOnNewDevice();
    }

    @After
    public void closeAll() {
        OldTestUser.cleanUp();
    }

    private static TextView text(View root, int id) {
        return (TextView) root.findViewById(id);
    }

    /**
     * The popup exists only as a private field, so it is read by reflection. If the field is
     * renamed, getDeclaredField throws NoSuchFieldException.
     */
    private static PopupWindow languagePopup(MainFragment fragment) throws ReflectiveOperationException {
        Field f = MainFragment.class.getDeclaredField("selectLanPopWindow");
        f.setAccessible(true);
        return (PopupWindow) f.get(fragment);
    }

    private static void idle() {
        // Runs main-looper tasks that fall due within the next simulated second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void chosenLanguagesShowTheirTranslatorsPackageAndPicture() throws Exception {
        MainActivity main = OldTabs.open();
        MainFragment fragment = OldTabs.fragment(main, MainFragment.class);
        View root = fragment.getView();
        // Before any choice, the source label shows the mother_language string.
        assertEquals(main.getString(R.string.mother_language), text(root, R.id.main_src_language).getText().toString());

        root.findViewById(R.id.main_ll_tips_message).performClick();
        View wheels = languagePopup(fragment).getContentView();
        LoopView tar = (LoopView) wheels.findViewById(R.id.lv_select_lan_tar);
        // Index 1 is the target wheel's starting choice, English by the comment below.
        assertEquals(1, tar.getSelectedItem());
        // one item up on the target wheel: from English to Japanese
        idle();
        // -1 drags one item upward: the selection moves from 1 to 2, Japanese.
        OldTabs.dragOneItem(tar, -1);
        assertEquals(2, tar.getSelectedItem());
        wheels.findViewById(R.id.tv_select_lan_finish).performClick();

        assertFalse(languagePopup(fragment).isShowing());
        assertEquals("Chinese", text(root, R.id.main_src_language).getText().toString());
        assertEquals("Japanese", text(root, R.id.main_tar_language).getText().toString());
        // Japanese is stored as target id 3 while it sits at wheel index 2, so wheel positions and
        // stored ids differ.
        assertEquals("3", PreferenceHelper.readString(main, SPContant.FILENAME, SPContant.TARLANGUAGEID));
        // getCreatedFromResId shows which resource built the top background, here the Japanese
        // picture.
        assertEquals(R.mipmap.main_jp, shadowOf(root.findViewById(R.id.main_top_iv_bg).getBackground()).getCreatedFromResId());

        TextView count = text(root, R.id.main_tv_online_translators_num);
        await("online translators", 15000, () -> count.getVisibility() == View.VISIBLE);
        // The whole text must match the pattern, and its number picks the colour. For example, 5
        // translators online expects #33AA55, while 0 expects #999999.
        Matcher m = Pattern.compile("(\\d+) translators online").matcher(count.getText());
        assertTrue(count.getText().toString(), m.matches());
        assertEquals(Color.parseColor(Integer.parseInt(m.group(1)) > 0 ? "#33AA55" : "#999999"), count.getCurrentTextColor());
        // logged out: the way to pay and a login prompt instead of a package
        assertEquals(main.getString(R.string.pay_type), text(root, R.id.main_tv_package_type).getText().toString());
        assertEquals(main.getString(R.string.login_look), text(root, R.id.main_tv_package_type_info).getText().toString());
        // The call button is enabled even when logged out.
        assertTrue(root.findViewById(R.id.main_call_bt).isEnabled());
    }

    @Test
    public void equalLanguagesAreRefusedAndTheWheelsStayOpen() throws Exception {
        MainActivity main = OldTabs.open();
        MainFragment fragment = OldTabs.fragment(main, MainFragment.class);
        View root = fragment.getView();
        root.findViewById(R.id.main_ll_tips_message).performClick();
        View wheels = languagePopup(fragment).getContentView();
        LoopView tar = (LoopView) wheels.findViewById(R.id.lv_select_lan_tar);
        idle();
        // one item down on the target wheel: English to Chinese, the source language
        OldTabs.dragOneItem(tar, 1);
        // Dragging down one item from index 1 lands on 0, Chinese, which equals the source
        // language.
        assertEquals(0, tar.getSelectedItem());
        wheels.findViewById(R.id.tv_select_lan_finish).performClick();

        // Equal languages give the lan_cannot_equal toast and leave the wheels showing.
        // SET_LAN_TIME stays unwritten and reads back as 0.
        assertEquals(main.getString(R.string.lan_cannot_equal), ShadowToast.getTextOfLatestToast());
        assertTrue(languagePopup(fragment).isShowing());
        assertEquals(0L, PreferenceHelper.readLong(main, SPContant.FILENAME, SPContant.SET_LAN_TIME));
    }

    @Test
    public void serviceCategoryAndCallTypeChosenStayOnTheNextStart() {
        MainActivity main = OldTabs.open();
        View root = OldTabs.fragment(main, MainFragment.class).getView();
        assertEquals("General", text(root, R.id.main_tv_service_type).getText().toString());

        root.findViewById(R.id.main_rl_service_type).performClick();
        idle();
        RecyclerView rows = (RecyclerView) PopupWindowUtil.mPopupWindow.getContentView().findViewById(R.id.popwindow_ServiceCategories_rv);
        // Four categories, with Medical last at position 3.
        assertEquals(4, rows.getAdapter().getItemCount());
        View medical = rows.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Medical", text(medical, R.id.item_service_categories_tv).getText().toString());
        medical.findViewById(R.id.item_service_categories_rl).performClick();
        idle();
        assertFalse(PopupWindowUtil.mPopupWindow.isShowing());
        assertEquals("Medical", text(root, R.id.main_tv_service_type).getText().toString());

        root.findViewById(R.id.main_iv_call_type).performClick();
        // One tap on the call type icon switches the top label to picture_translator.
        assertEquals(main.getString(R.string.picture_translator), text(root, R.id.main_tv_top_call_tpye).getText().toString());

        // Finishing everything and opening a fresh MainActivity shows that both choices were
        // stored and are read back on the next start.
        AppManager.getInstance().finishAllActivity();
        View again = OldTabs.fragment(OldTabs.open(), MainFragment.class).getView();
        assertEquals("Medical", text(again, R.id.main_tv_service_type).getText().toString());
        assertEquals(main.getString(R.string.picture_translator), text(again, R.id.main_tv_top_call_tpye).getText().toString());
    }

    @Test
    public void loggedInTheCurrentPackageShowsWithItsMinutes() {
        MainActivity host = OldTabs.open();
        // the languages were chosen before
        PreferenceHelper.write(host, SPContant.FILENAME, SPContant.SET_LAN_TIME, System.currentTimeMillis());
        OldTestUser.registerThroughOlderApi(host, Accounts.newPhone(), "secret1", "Li");
        // The minutes given are read from account.presentMinutes in the control response rather
        // than assumed to be 3, so the expected text matches the account's real total.
        int given = control("old/app/minutes/add", "userId", AppContext.getInstance().user.userId, "minutes", "3", "kind",
                "present").getAsJsonObject("account").get("presentMinutes").getAsInt();

        // The MainActivity that registration started is shown from its own intent, so the fragment
        // loads as the new logged-in user.
        MainActivity main = OldTabs.show(MainActivity.class, started(MainActivity.class));
        View root = OldTabs.fragment(main, MainFragment.class).getView();
        TextView name = text(root, R.id.main_tv_package_type);
        await("package", 15000, () -> "Free minutes".equals(name.getText().toString()));
        assertEquals(given + " minutes left", text(root, R.id.main_tv_package_type_price).getText().toString());
        // With a package shown, the login prompt line is GONE.
        assertEquals(View.GONE, root.findViewById(R.id.main_tv_package_type_info).getVisibility());
    }
}
