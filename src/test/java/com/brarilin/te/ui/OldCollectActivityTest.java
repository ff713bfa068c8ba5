/*
 * Robolectric tests of CollectActivity, the favourite-translator list, run against a backend that
 * is started once for the class and driven through control calls. Each test gets a new phone user
 * on a fresh device, seeds favourites for that user, builds the activity and waits for its
 * RecyclerView to fill before acting on a row. The first test deletes a row by long press and
 * checks the adapter, the server's own count and the toast. The second follows the call button
 * through the call-type dialog: without a pass it goes to AvailableSetActivity, and after a pass
 * is activated it goes to DialogueActivity, whose ringing conversation is then read back from the
 * backend.
 */
package com.brarilin.te.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dialog.SelectCallTypeDialog;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;

/** The older favourite translators (CollectActivity): the list, deleting one, calling one. */
@RunWith(RobolectricTestRunner.class)
public class OldCollectActivityTest {

    /**
     * Set anew in setUp for each test; used to seed favourites and to query the server's favourite
     * count.
     */
    private String userId;

    /**
     * Starts the backend once for the whole class; setUp registers users against it, so it must be
     * running before any test.
     */
    @BeforeClass
    public static void startBackend() {
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        // The device is reset before registering, so the new user is the only account on it.
        OldTestUser.startOnNewDevice();
        userId = OldTestUser.registerNewPhoneUser();
    }

    @After
    public void tearDown() {
        OldTestUser.cleanUp();
    }

    /**
     * Reads the activity's list field directly rather than looking it up by view id.
     */
    private static RecyclerView list(CollectActivity activity) {
        return activity.common_list_recyclerView;
    }

    /**
     * Row lookup is handed to OldTestUser.row with the activity's list.
     */
    private static View row(CollectActivity activity, int position) {
        return OldTestUser.row(list(activity), position);
    }

    private static int favourites(String userId) {
        // Asks the server, not the screen, how many favourites the user has: it posts listFavorite
        // with offset 0 and pageSize 10 and parses data.count, which arrives as a string. After
        // two adds and one delete it returns 1.
        return Integer.parseInt(com.google.gson.JsonParser.parseString(OldTestUser.post("favorite/listFavorite",
                "userId=" + userId + "&offset=0&pageSize=10")).getAsJsonObject().getAsJsonObject("data")
                .get("count").getAsString());
    }

    @Test
    public void listsTheFavouritesAndALongPressDeletesOne() {
        // Both favourites are added before the activity is built, so its first load already sees
        // two.
        control("app/favorite/add", "userId", userId, "translatorId", "t1001");
        control("app/favorite/add", "userId", userId, "translatorId", "t1002");
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // The list loads asynchronously, so the test polls for up to 10000 ms until the adapter
        // holds both rows.
        await("list", 10000, () -> list(activity).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, activity.common_list_SwipeRefreshLayout.getVisibility());

        // A long press on the first row's ripple view opens the delete dialog; getLatestDialog
        // picks that dialog up.
        row(activity, 0).findViewById(R.id.item_collect_record_rippleView).performLongClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.item_delect).performClick();
        // The adapter shrinking from 2 to 1 shows the screen's change, and favourites(userId)
        // shows that the server removed the favourite too.
        await("deleted", 10000, () -> list(activity).getAdapter().getItemCount() == 1);
        assertEquals(1, favourites(userId));
        assertEquals(activity.getString(R.string.collect_cancel_success), Accounts.toast());
    }

    @Test
    public void callingAFavouriteWantsAPackageThenOpensTheCallScreenWithItsTranslator() {
        control("app/favorite/add", "userId", userId, "translatorId", "t1001");
        // Given minutes only: the call goes to the packages first, with the translator and call type.
        CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
        await("list", 10000, () -> list(activity).getAdapter().getItemCount() == 1);
        // The row's right-hand view starts a call and opens the call-type dialog; this time the
        // text type is chosen.
        row(activity, 0).findViewById(R.id.item_collect_record_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_call_rl_text).performClick();
        // started returns the intent launched for the given class; its extras are bundled under
        // APIConfig.Constant.BUNDLE.
        Bundle toPackages = started(AvailableSetActivity.class).getBundleExtra(APIConfig.Constant.BUNDLE);
        assertEquals("t1001", toPackages.getString(ActToActExtra.TRANSLATOR_ID));
        assertEquals(SelectCallTypeDialog.CallType.TEXT, toPackages.getSerializable(ActToActExtra.CALL_TYPE));

        // A pass in use: the call screen opens for the translator, with no time limit (-1).
        String pass = control("old/app/permission/give", "userId", userId).get("permissionId").getAsString();
        // The pass id comes from the control reply's permissionId and is activated through the
        // user API before the screen is built again.
        OldTestUser.post("userPackage/permission/activate", "userId=" + userId + "&permissionId=" + pass);
        // A new activity is built after activation, and the voice type is chosen this time.
        CollectActivity again = Robolectric.buildActivity(CollectActivity.class).setup().get();
        await("list", 10000, () -> list(again).getAdapter().getItemCount() == 1);
        row(again, 0).findViewById(R.id.item_collect_record_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_call_rl_voice).performClick();
        Intent call = started(DialogueActivity.class);
        Bundle extras = call.getBundleExtra(APIConfig.Constant.BUNDLE);
        assertEquals(LinkedType.SPECIFYTRANSLATOR, extras.getSerializable(ActToActExtra.LINKED_TYPE));
        assertEquals(-1, extras.getInt(ActToActExtra.ABLE_USER_TIME));
        assertEquals("t1001", extras.getString(ActToActExtra.TRANSLATOR_ID));
        assertEquals("1", extras.getString("srclan_id"));
        assertEquals("2", extras.getString("tarlan_id"));

        // The call asks for the translator alone; it rings him, in his languages (no call with him yet).
        DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class, call).setup().get();
        // flowId stays empty until the call is placed, so a non-empty value means the conversation
        // exists on the backend.
        await("the call is ringing", 10000, () -> !dialogue.flowId.isEmpty());
        JsonObject ringing = control("old/conversation", "flowId", dialogue.flowId).getAsJsonObject("conversation");
        // The translator hangs up before the assertions run, so a failing assertion still leaves
        // no call ringing.
        control("old/translator/hangup", "flowId", dialogue.flowId);
        assertEquals("ringing", ringing.get("status").getAsString());
        assertEquals("t1001", ringing.get("translatorId").getAsString());
        assertEquals("1", ringing.get("sourceLanguageId").getAsString());
        assertEquals("2", ringing.get("targetLanguageId").getAsString());
    }
}
