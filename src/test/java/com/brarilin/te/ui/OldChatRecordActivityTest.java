/*
 * Builds a real chat record through the older call library, then checks the record screens. A
 * picture call is placed with IolManager, then accepted and hung up through the backend's control
 * endpoint. Messages are written into the local GreenDao store, and ChatRecordActivity and
 * ChatRecordDetailActivity are set up to show them. The detail screen's call button opens a call
 * type dialog, whose voice choice leads to AvailableSetActivity with the translator, call type and
 * language ids. Each test gets a new device and a newly registered phone user, against the backend
 * started once for the class.
 */
package com.brarilin.te.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brarilin.te.R;
import com.brarilin.te.constant.APIConfig;
import com.brarilin.te.constant.ActToActExtra;
import com.brarilin.te.dao.entity.ImMessage;
import com.brarilin.te.dao.manage.GreenDaoManager;
import com.brarilin.te.dialog.SelectCallTypeDialog;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.telibrary.IolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older chat records: the translators talked with, a record's local history, calling again. */
@RunWith(RobolectricTestRunner.class)
public class OldChatRecordActivityTest {

    @BeforeClass
    public static void startBackend() {
        com.brarilin.iolht.core.StandIn.start();
    }

    @Before
    public void setUp() {
        OldTestUser.startOnNewDevice();
        OldTestUser.registerNewPhoneUser();
    }

    @After
    public void tearDown() {
        OldTestUser.cleanUp();
    }

    /** A picture (IM) call a translator took and the user hung up, as the call screens make it; its translator. */
    private static String talkedWithATranslator() {
        // The listener may answer on another thread; the holder lets the wait below see either the
        // JSON or the marker error, and any non-null value ends the wait.
        final AtomicReference<String> result = new AtomicReference<>();
        IolManager.getInstance().callTranslator("1", "2", IolManager.ConversationMode.IM, "", "4", "0",
                new HashMap<String, String>(), new ApiClientListener() {
                    @Override
                    public void successDo(String json, int statusCode) {
                        result.set(json);
                    }

                    @Override
                    public void errorDo() {
                        result.set("error");
                    }
                }, new IolAcceptTeleListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int code) {
                    }
                });
        await("call", 10000, () -> result.get() != null);
        // flowId is read from IolManager's static field once the call answered; it names the
        // conversation in every control request below.
        String flowId = IolManager.flowId;
        control("old/translator/accept", "flowId", flowId);
        // The pattern accepts either accepted or started, so a status that has already moved on
        // still ends the wait.
        await("accepted", 10000, () -> control("old/conversation", "flowId", flowId).getAsJsonObject("conversation")
                .get("status").getAsString().matches("accepted|started"));
        IolManager.getInstance().hangUpCall(flowId, null);
        await("ended", 10000, () -> control("old/conversation", "flowId", flowId).getAsJsonObject("conversation")
                .get("status").getAsString().equals("ended"));
        // The translator the backend gave the call is the one whose record and history the test
        // checks.
        return control("old/conversation", "flowId", flowId).getAsJsonObject("conversation").get("translatorId").getAsString();
    }

    @Test
    public void aRecordOpensItsLocalHistoryAndCallsTheTranslatorAgain() {
        String translatorId = talkedWithATranslator();
        // What the call screen kept of the talk, and a message of another translator.
        GreenDaoManager store = GreenDaoManager.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // The device's history with this translator may already hold other tests' talks: count on from them.
        int before = store.getUserMessage(translatorId, 50, now).size();
        // Two messages of this translator, 2 and 1 seconds before now, and one of another
        // translator, which must not reach this translator's history.
        store.addUser(new ImMessage(0, 0, "Where is the station?", "", "", "", "", translatorId, "u1", 0, now - 2000));
        store.addUser(new ImMessage(1, 0, "Turn left.", "", "", "", "", translatorId, "u2", 0, now - 1000));
        store.addUser(new ImMessage(0, 0, "Hello", "", "", "", "", "t-other", "u3", 0, now - 500));

        ChatRecordActivity records = Robolectric.buildActivity(ChatRecordActivity.class).setup().get();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.chat_record_recyclerView);
        // The list fills asynchronously, so the count is polled until exactly one record shows.
        await("records", 10000, () -> list.getAdapter().getItemCount() == 1);
        View row = OldTestUser.row(list, 0);
        row.findViewById(R.id.item_chat_record_rv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent detail = started(ChatRecordDetailActivity.class);
        // Clicking the row opens the detail screen for the record's translator.
        assertEquals(translatorId, detail.getBundleExtra(APIConfig.Constant.BUNDLE).getString(ActToActExtra.TRANSLATOR_ID));

        ChatRecordDetailActivity activity = Robolectric.buildActivity(ChatRecordDetailActivity.class, detail).setup().get();
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.chat_record_detai_recyclerView);
        // Only the two messages with this translator's id are added to what was there before; the
        // t-other message is not counted.
        assertEquals(before + 2, history.getAdapter().getItemCount());
        TextView state = (TextView) activity.findViewById(R.id.chat_record_detail_title_bar_state_tv);
        // The title's state text changes after the screen shows, so it is polled until it reads
        // the online string.
        await("translator state", 10000, () -> activity.getString(R.string.online).equals(state.getText().toString()));

        // Given minutes only: calling again goes to the packages with the call type.
        activity.findViewById(R.id.chat_record_detail_title_bar_call_iv).performClick();
        // The latest dialog is the call type dialog the call icon opened; choosing voice leads to
        // the packages.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_call_rl_voice).performClick();
        Bundle toPackages = started(AvailableSetActivity.class).getBundleExtra(APIConfig.Constant.BUNDLE);
        assertEquals(translatorId, toPackages.getString(ActToActExtra.TRANSLATOR_ID));
        assertEquals(SelectCallTypeDialog.CallType.VOICE, toPackages.getSerializable(ActToActExtra.CALL_TYPE));
        // The language ids 1 and 2 are those the earlier call used, passed on under the srclan_id
        // and tarlan_id keys.
        assertEquals("1", toPackages.getString("srclan_id"));
        assertEquals("2", toPackages.getString("tarlan_id"));
    }
}
