/*
 * Seeds a new user's favourites at the backend with control calls, one translator and one message
 * with content. It then opens CollectionActivity from the user centre and works through both tabs.
 * The translator tab lists the translator by name; removing it empties both the list and the
 * backend's favoriteTranslators. The chat tab lists the message under the same translator name, a
 * tap requests a share, and removing it empties favoriteChats. title and remove force a layout
 * pass and go through the confirm dialog.
 */
package com.brarilin.te.business.collection.view.activity;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.view.activity.UserCenterActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collections, reached from the user centre: the collected translators and messages the
 * backend keeps for the user, sharing a message, and removing each (which leaves the empty note).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        Accounts.enableClicks();
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        IolHt.getInstance().iolLogout();
    }

    /**
     * Forces a fixed 1000 by 2000 layout so rows exist, and returns null when the row is absent,
     * so await can poll it before data arrives.
     */
    private static String title(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        View item = list.getChildAt(row);
        return item == null ? null : ((TextView) item.findViewById(R.id.collection_item_tv_title)).getText().toString();
    }

    /** Long-presses the row and confirms on the dialog. */
    private static void remove(RecyclerView list, int row) {
        // A long press opens the confirm dialog, and its right button confirms; the removal itself
        // completes asynchronously, so callers await the empty note.
        list.getChildAt(row).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The backend's record of the account; the removal checks read its favorite arrays.
     */
    private JsonObject account(UserBean user) {
        return control("app/account", "userId", user.getUserId()).getAsJsonObject("account");
    }

    @Test
    public void collectedTranslatorsAndMessagesAreListedSharedAndRemoved() {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        JsonObject translator = control("translators").getAsJsonArray("translators").get(0).getAsJsonObject();
        String translatorId = translator.get("translatorId").getAsString();
        String name = translator.get("userName").getAsString();
        // Without content the favourite is a translator; with content it is a message, as the
        // favoriteTranslators and favoriteChats checks later show.
        control("app/favorite/add", "userId", user.getUserId(), "translatorId", translatorId);
        control("app/favorite/add", "userId", user.getUserId(), "translatorId", translatorId,
                "content", "Where is the station?");

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.usercenter_ll_collect).performClick();
        // As with the user centre click, the activity is built from the Intent that
        // started(CollectionActivity.class) supplies.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                started(CollectionActivity.class)).setup().get();
        RecyclerView list = collection.findViewById(R.id.collection_rlv);
        View empty = collection.findViewById(R.id.collection_tv_empty);
        await("the translators", 10000, () -> list.getAdapter().getItemCount() > 0);
        assertEquals(name, title(list, 0));
        assertEquals(View.GONE, empty.getVisibility());

        remove(list, 0);
        await("the translator removed", 10000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        // The removal reached the backend, not just the list.
        assertEquals(0, account(user).getAsJsonArray("favoriteTranslators").size());

        // Switches to the message tab; its rows load asynchronously, so the next step polls.
        collection.findViewById(R.id.collection_tv_chat).performClick();
        // Message rows carry the translator's name as their title, so waiting on the name shows
        // that the message list has loaded.
        await("the messages", 10000, () -> name.equals(title(list, 0)));
        assertEquals("Where is the station?", ((TextView) list.getChildAt(0)
                .findViewById(R.id.collection_item_tv_content)).getText().toString());
        // sharing asks the backend for the share page; no share app is installed here
        list.getChildAt(0).performClick();
        // The share request reaches the backend, then fails on the device with the install-app
        // toast.
        await("the share", 10000, () -> app.getString(R.string.please_install_app).equals(Accounts.toast()));

        remove(list, 0);
        await("the message removed", 10000, () -> empty.getVisibility() == View.VISIBLE);
        // Passes the array text as the failure message, so a failed check shows what was left.
        assertTrue(account(user).getAsJsonArray("favoriteChats").toString(),
                account(user).getAsJsonArray("favoriteChats").size() == 0);
    }
}
