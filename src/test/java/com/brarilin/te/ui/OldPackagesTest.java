package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.constant.LinkedType;
import com.brarilin.te.dialog.DialogUtils;
import com.brarilin.te.dialog.SelectCallTypeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older packages: my packages and the continued call, passes and their activation, the charge record. */
@RunWith(RobolectricTestRunner.class)
public class OldPackagesTest {

    /**
     * Id of the user registered in setUp; each test passes it to the `control` calls that grant
     * that user minutes or passes.
     */
    private String userId;

    @BeforeClass
    public static void startBackend() {
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        // A new device and a freshly registered user per test keep minutes, passes and records
        // from one test out of the next.
        OldTestUser.startOnNewDevice();
        userId = OldTestUser.registerNewPhoneUser();
    }

    @After
    public void tearDown() {
        // The flag is static, so a true left by the activation test would satisfy the next test's
        // await before anything has happened.
        PackageOfWeekActivity.isHasActivate = false;
        OldTestUser.cleanUp();
    }

    /**
     * Reads the text of the TextView with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myPackagesShowTheMinutesAndContinueTheCallWithThem() {
        // Grants 12 minutes, which show as the first row; the second row holds 30, and the call
        // later adds the two.
        control("old/app/minutes/add", "userId", userId, "minutes", "12");
        // The same bundle shape the call screen receives: a voice call to the chosen translator
        // t1002, passed under APIConfig.Constant.BUNDLE.
        Bundle extras = new Bundle();
        extras.putSerializable(ActToActExtra.LINKED_TYPE, LinkedType.SPECIFYTRANSLATOR);
        extras.putSerializable(ActToActExtra.CALL_TYPE, SelectCallTypeDialog.CallType.VOICE);
        extras.putString(ActToActExtra.TRANSLATOR_ID, "t1002");
        AvailableSetActivity activity = Robolectric.buildActivity(AvailableSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AvailableSetActivity.class)
                        .putExtra(APIConfig.Constant.BUNDLE, extras)).setup().get();
        RecyclerView list = activity.common_list_recyclerView;
        // The list loads asynchronously from the backend, so the row assertions wait until both
        // package rows are present.
        await("packages", 10000, () -> list.getAdapter().getItemCount() == 2);
        assertTrue(text(OldTestUser.row(list, 0), R.id.item_my_package_time).contains("12"));
        assertTrue(text(OldTestUser.row(list, 1), R.id.item_my_package_time).contains("30"));
        Button continueCall = (Button) activity.findViewById(R.id.acailableset_bt_continue_call);
        assertEquals(View.VISIBLE, continueCall.getVisibility());

        // The given minutes are current: the call may last them and the bought ones.
        continueCall.performClick();
        // `started` returns the intent that opened the dialogue screen, and the call's parameters
        // are read from its bundle.
        Bundle call = started(DialogueActivity.class).getBundleExtra(APIConfig.Constant.BUNDLE);
        // 42 is the 12 given minutes plus the 30 of the second row, so the call may use both.
        assertEquals(42, call.getInt(ActToActExtra.ABLE_USER_TIME));
        assertEquals("t1002", call.getString(ActToActExtra.TRANSLATOR_ID));
    }

    @Test
    public void aPassIsActivatedAndAFailedActivationTakesItsSpinnerDown() {
        control("old/app/permission/give", "userId", userId, "days", "7");
        // The second pass's permissionId is kept so the server can activate it behind the screen's
        // back later.
        String other = control("old/app/permission/give", "userId", userId, "days", "30").get("permissionId").getAsString();
        PackageOfWeekActivity activity = Robolectric.buildActivity(PackageOfWeekActivity.class).setup().get();
        RecyclerView list = activity.common_list_recyclerView;
        await("passes", 10000, () -> list.getAdapter().getItemCount() == 2);

        // Taps activate on the first pass and confirms with the dialog's right button, since
        // activation only proceeds after confirmation.
        OldTestUser.row(list, 0).findViewById(R.id.package_of_button_activate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        // Success shows three ways at once: the static flag is set, the list has reloaded with
        // both rows, and the first row's button reads has_activate.
        await("activated", 10000, () -> PackageOfWeekActivity.isHasActivate && list.getAdapter().getItemCount() == 2
                && text(OldTestUser.row(list, 0), R.id.package_of_button_activate).equals(activity.getString(R.string.has_activate)));
        assertEquals(activity.getString(R.string.activate_success), Accounts.toast());

        // The second pass was activated elsewhere meanwhile: the server refuses, the spinner goes.
        OldTestUser.post("userPackage/permission/activate", "userId=" + userId + "&permissionId=" + other);
        OldTestUser.row(list, 1).findViewById(R.id.package_of_button_activate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right).performClick();
        await("refused", 10000, () -> activity.getString(R.string.activate_fail).equals(Accounts.toast()));
        // The progress dialog is static and may never have been created, hence the null check
        // before asking whether it still shows.
        assertFalse(DialogUtils.mProgressDialog != null && DialogUtils.mProgressDialog.isShowing());
    }

    @Test
    public void theChargeRecordListsWhatTheUserGot() {
        // Grants 100 minutes; the record then lists this grant first and a +30 entry second.
        control("old/app/minutes/add", "userId", userId, "minutes", "100");
        PackageOfChargeActivity activity = Robolectric.buildActivity(PackageOfChargeActivity.class).setup().get();
        RecyclerView list = activity.common_list_recyclerView;
        await("records", 10000, () -> list.getAdapter().getItemCount() == 2);
        // Everything except the plus sign and digits is stripped, so only the amount is compared
        // and not the wording around it.
        assertEquals("+100",
                text(OldTestUser.row(list, 0), R.id.package_of_charge_tips).replaceAll("[^+0-9]", ""));
        assertEquals("+30", text(OldTestUser.row(list, 1), R.id.package_of_charge_tips).replaceAll("[^+0-9]", ""));
    }
}
