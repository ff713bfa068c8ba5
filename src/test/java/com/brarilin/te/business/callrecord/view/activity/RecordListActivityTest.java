/*
 * Makes one text call through IolHt, has the backend accept it for a translator, hangs up, then
 * opens the call records from the user centre. The test checks the record's row, confirms that a
 * tap opens nothing, and deletes the record with a long press. textCall turns the SDK's callbacks
 * into one state string and polls it with await, moving the call forward through control calls
 * between the stages. The setup grants audio and storage permissions before any call. closeAll
 * removes the call callback before logging out.
 */
package com.brarilin.te.business.callrecord.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.framework.manager.AppManager;
import com.brarilin.iolht.CallTranslatorException;
import com.brarilin.iolht.bean.ConversationInfo;
import com.brarilin.iolht.bean.TranslatorInfoBean;
import com.brarilin.iolht.core.CallParams;
import com.brarilin.iolht.core.IolCallTranslatorCallback;
import com.brarilin.iolht.core.IolHt;
import com.brarilin.iolht.core.enums.CallType;
import com.brarilin.iolht.core.enums.ConversationMode;
import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.brarilin.te.TeApplication;
import com.brarilin.te.business.account.login.bean.UserBean;
import com.brarilin.te.business.usercenter.view.activity.UserCenterActivity;
import com.brarilin.te.util.TeUtil;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call records, reached from the user centre: a call the user made and a translator took,
 * its row, and its deletion (which leaves the empty note).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    private final TeApplication app = (TeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void newDevice() {
        Accounts.newProcess(app);
        Accounts.newDevice(app);
        Accounts.enableClicks();
        // The call needs the audio and storage permissions; granting them here keeps permission
        // prompts out of the call.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void closeAll() {
        AppManager.getInstance().finishAllActivity();
        // Removed first so a callback left from this call cannot fire into the next test.
        IolHt.getInstance().removeCallTranslatorCallback();
        IolHt.getInstance().iolLogout();
    }

    /** A text call from Chinese to English that a translator takes and the user ends; its flowId. */
    private static String textCall() {
        // Holds the latest callback stage; the empty string means no callback has come yet, which
        // is what the first await waits on.
        final AtomicReference<String> state = new AtomicReference<>("");
        IolHt iolHt = IolHt.getInstance();
        // Chinese to English, in IM mode, with 120 passed as the answer wait timeout.
        iolHt.setCallParams(new CallParams.Builder().setSrcLangCode("zh").setTarLangCode("en")
                .setMode(ConversationMode.IM).setServiceType(CallType.All_Translator_Match_P10F)
                .setWaitAnswerTimeout(120).create());
        iolHt.callTranslator(new IolCallTranslatorCallback() {
            @Override
            public void onError(CallTranslatorException e) {
                state.set("error");
            }

            @Override
            public void onCallFailed(String message) {
                state.set("failed");
            }

            @Override
            public void onCallSuc() {
                state.set("called");
            }

            @Override
            public void onAnswerWaiting(long time) {
            }

            @Override
            public void onAnswerSuc(TranslatorInfoBean translatorInfo) {
                state.set("answered");
            }

            @Override
            public void onHungUp(int reason) {
            }

            @Override
            public void onConversationEnd(ConversationInfo info) {
                state.set("ended");
            }
        });
        // The first callback must be onCallSuc; an error or a failed call ends the test here
        // instead of timing out later.
        await("the call", 10000, () -> !state.get().isEmpty());
        assertEquals("called", state.get());
        // Reads the flowId of the call just placed from the backend's current conversation.
        String flowId = control("conversation").getAsJsonObject("conversation").get("flowId").getAsString();
        // Makes a translator accept this flow, which should lead to onAnswerSuc.
        control("translator/accept", "flowId", flowId);
        // Waits for both the answered state and the SDK's own conversation flag, so hangUpCall
        // runs on a live conversation.
        await("the answer", 10000, () -> "answered".equals(state.get()) && iolHt.isConversation());
        iolHt.hangUpCall();
        await("the end", 10000, () -> "ended".equals(state.get()));
        return flowId;
    }

    private static View row(RecyclerView list, int row) {
        // A RecyclerView creates no child views until it is measured and laid out, so this forces
        // an exact 1000 by 2000 pass; getChildAt then gives the visible row, or null if there is
        // none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCallTheTranslatorTookIsListedAndDeleted() {
        UserBean user = Accounts.logIn(app, Accounts.newPhone(), "");
        String flowId = textCall();
        // Looks up which translator took the flow, so the row's name can be checked against the
        // backend's translator list.
        String translator = control("conversation", "flowId", flowId).getAsJsonObject("conversation")
                .get("translatorId").getAsString();

        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.usercenter_ll_telephone_records).performClick();
        // The click in the user centre only records an intent, so the list activity is built from
        // the Intent that started(RecordListActivity.class) supplies.
        RecordListActivity records = Robolectric.buildActivity(RecordListActivity.class,
                started(RecordListActivity.class)).setup().get();
        RecyclerView list = records.findViewById(R.id.record_rlv);
        View empty = records.findViewById(R.id.record_tv_empty);
        await("the records", 10000, () -> list.getAdapter().getItemCount() > 0);
        // Exactly one record: each test runs on a new device and a newly logged-in phone account.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        View row = row(list, 0);
        for (JsonElement t : control("translators").getAsJsonArray("translators")) {
            if (translator.equals(t.getAsJsonObject().get("translatorId").getAsString())) {
                // Compares only the entry whose id matches; the loop asserts nothing if no
                // translator matches.
                assertEquals(t.getAsJsonObject().get("userName").getAsString(), text(row, R.id.record_item_tv_name));
            }
        }
        // the names of the ids the record has
        assertEquals(TeUtil.lanNameById(app, "1") + " - " + TeUtil.lanNameById(app, "2"),
                text(row, R.id.record_item_tv_language));
        // Guards against an empty language name, which would let the line above pass on the
        // separator alone.
        assertTrue(TeUtil.lanNameById(app, "1"), !TeUtil.lanNameById(app, "1").isEmpty());
        // The duration is the text-call label followed by 00:0 and one digit, so this short call
        // must have lasted under ten seconds.
        assertTrue(text(row, R.id.record_item_tv_duration), text(row, R.id.record_item_tv_duration)
                .matches(app.getString(R.string.record_type_text) + " 00:0\\d"));

        // a tap opens nothing; a long press asks, then deletes it at the backend
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the tap started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_tv_right).performClick();
        // Deletion goes through the backend, and the empty note shows once the list has been
        // emptied.
        await("the record deleted", 10000, () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.common_delete_success), Accounts.toast());
        // The account records exactly this flowId as its one deleted record.
        assertEquals("[\"" + flowId + "\"]", control("app/account", "userId", user.getUserId())
                .getAsJsonObject("account").getAsJsonArray("deletedRecords").toString());
    }
}
