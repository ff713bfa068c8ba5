package com.fenlera.iol8te.te.ui.main.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.PersonalQuestionBean;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.PackageLogic;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.VoiceRecorder;
import com.fenlera.iol8te.te.ui.loginregister.LoginActivity;
import com.fenlera.iol8te.te.utils.MediaPlayerUtils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The interpreter page of the oldest generation's MainActivity: a chat with a human interpreter
 * (start, wait, text, voice, picture, the service clock, end by either side), its history with a
 * voice message played, and a message copied.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    private final List<EMEventListener> listeners = new ArrayList<>();

    @Before
    public void setUp() {
        Accounts.newDevice(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (EMEventListener listener : listeners) {
            EMChatManager.getInstance().unregisterEventListener(listener);
        }
        listeners.clear();
        FenleraTestUser.cleanUp();
        PersonalLogic.clearIM();
        MediaPlayerUtils.isPlaying = false;
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A logged-in user with an interpreter package of the page's language. */
    private static FenleraTestUser userWithPackage() {
        FenleraTestUser user = FenleraTestUser.logIn();
        control("fenlera/package/give", "userId", user.userId, "langId", PApplication.application.langImId);
        PackageLogic.getPackageList(RuntimeEnvironment.getApplication());
        await("the package", 10000, () -> PackageLogic.isImVip(PApplication.application.langImId));
        return user;
    }

    /** MainActivity by its intent, on its interpreter tab; its page's chat listener goes in @After. */
    private MainActivity openPersonalTab() {
        MainActivity main = FenleraTestUser.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.findViewById(R.id.fenlera_main_tab_personal));
        try {
            Field field = PersonalFragment.class.getDeclaredField("emEventListener");
            field.setAccessible(true);
            listeners.add((EMEventListener) field.get(main.personalFragment));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return main;
    }

    private static View page(MainActivity main) {
        return main.personalFragment.getView();
    }

    /** The chat's open conversation at the backend, as its control call lists it. */
    private static JsonObject conversation(String id) {
        for (com.google.gson.JsonElement e : control("fenlera/im/list").getAsJsonArray("conversations")) {
            if (id.equals(e.getAsJsonObject().get("conversationId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no conversation " + id);
    }

    /** Taps start, and the interpreter accepts once the waiting shows; the conversation id. */
    private static String startAndAccept(MainActivity main) {
        click(page(main).findViewById(R.id.main_personal_view_speakBegin));
        TextView state = page(main).findViewById(R.id.main_personal_fragment_has_service);
        String waiting = main.getString(R.string.connecting_person);
        await("the waiting dots", 10000, () -> state.getText().toString().startsWith(waiting));
        String id = PersonalLogic.conversationId;
        control("fenlera/im/accept", "conversationId", id);
        await("the interpreter's start", 10000, PersonalLogic::isIMing);
        return id;
    }

    /** The contents of the chat row the backend saved last for the user. */
    private static String lastSaved(FenleraTestUser user) {
        JsonArray chats = control("fenlera/user", "userId", user.userId).getAsJsonObject("user").getAsJsonArray("chats");
        return chats.size() == 0 ? "" : chats.get(chats.size() - 1).getAsJsonObject().get("contents").getAsString();
    }

    private static PersonalQuestionBean last(MainActivity main) {
        List<PersonalQuestionBean> rows = main.personalFragment.personalList;
        return rows.get(rows.size() - 1);
    }

    @Test
    public void chatWithAnInterpreterFromStartToTheUsersEnd() {
        userWithPackage();
        MainActivity main = openPersonalTab();
        String id = startAndAccept(main);
        View page = page(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_and_quite).getVisibility());
        TextView clock = page.findViewById(R.id.main_personal_fragment_has_service);
        await("the service clock", 5000, () -> clock.getText().toString().matches("已服务 00 : 0[1-9]"));

        // text by the keyboard's send
        EditText input = page.findViewById(R.id.main_personal_view_input);
        input.setText("你好，请帮我翻译");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the sent row", 10000, () -> "你好，请帮我翻译".equals(last(main).text) && "1".equals(last(main).type));
        JsonArray heard = control("fenlera/im/messages", "conversationId", id).getAsJsonArray("messages");
        assertEquals("你好，请帮我翻译", heard.get(heard.size() - 1).getAsJsonObject().get("text").getAsString());

        // the interpreter's answer
        control("fenlera/im/send", "conversationId", id, "text", "Hello, please translate for me");
        await("the answer row", 10000, () -> "Hello, please translate for me".equals(last(main).text)
                && "2".equals(last(main).type));

        // the user ends it: the alert's confirm closes the chat at the backend
        click(page.findViewById(R.id.time_and_quite));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        await("the chat closed", 10000, () -> !PersonalLogic.isIMing());
        assertEquals("3", last(main).type);
        assertTrue(conversation(id).get("closed").getAsBoolean());
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_personal_view_speakBegin).getVisibility());
    }

    /** The VoiceRecorder the page records with: the test plays the microphone that fills its file. */
    private static VoiceRecorder recorder(MainActivity main) {
        try {
            Field field = PersonalFragment.class.getDeclaredField("voiceRecorder");
            field.setAccessible(true);
            return (VoiceRecorder) field.get(main.personalFragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String name, byte[] bytes) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    @Test
    public void voiceAndPictureGoToTheInterpreterWhoEndsTheChat() throws Exception {
        userWithPackage();
        MainActivity main = openPersonalTab();
        String id = startAndAccept(main);
        View page = page(main);

        // press to talk: the overlay shows while held, and the clip goes out on release
        View talk = page.findViewById(R.id.main_personal_src);
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, main.recordingContainer.getVisibility());
        Files.write(Paths.get(recorder(main).getVoiceFilePath()), AMR);
        Thread.sleep(1100);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(View.INVISIBLE, main.recordingContainer.getVisibility());
        await("the voice row", 10000, () -> "2".equals(last(main).msgType) && "1".equals(last(main).type));
        assertTrue(last(main).voiceUrl.startsWith("http"));

        // a picture from the gallery of the popup
        click(page.findViewById(R.id.main_personal_view_add_more));
        click(main.personalFragment.popWindow.getContentView().findViewById(R.id.xiangce_camera_layout_xiangce));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.picture = file("gallery.png", PNG).getPath();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        await("the picture row", 10000, () -> "3".equals(last(main).msgType) && "1".equals(last(main).type));

        JsonArray heard = control("fenlera/im/messages", "conversationId", id).getAsJsonArray("messages");
        assertEquals("VOICE", heard.get(heard.size() - 2).getAsJsonObject().get("type").getAsString());
        assertEquals("IMAGE", heard.get(heard.size() - 1).getAsJsonObject().get("type").getAsString());

        // the interpreter's picture and voice, then the interpreter ends the chat
        control("fenlera/im/send", "conversationId", id, "image", "");
        await("the answer's picture", 10000, () -> "3".equals(last(main).msgType) && "2".equals(last(main).type));
        control("fenlera/im/send", "conversationId", id, "voice", file("answer.amr", AMR).getPath(), "length", "3");
        await("the answer's voice", 10000, () -> "2".equals(last(main).msgType) && "2".equals(last(main).type));
        control("fenlera/im/end", "conversationId", id, "finishMsg", "本次翻译已结束");
        await("the interpreter's end", 10000, () -> !PersonalLogic.isIMing());
        assertEquals("本次翻译已结束", last(main).text);
        assertEquals(main.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(1, conversation(id).get("unitsBilled").getAsInt());
    }

    @Test
    public void historyPagesBackPlaysAVoiceMessageAndCopiesAText() throws Exception {
        FenleraTestUser user = userWithPackage();
        MainActivity main = openPersonalTab();
        String id = startAndAccept(main);
        // the interpreter's messages come one by one: each is saved before the next comes
        control("fenlera/im/send", "conversationId", id, "voice", file("history.amr", AMR).getPath(), "length", "2");
        await("the voice saved", 10000, () -> lastSaved(user).contains("\"msgType\":\"2\""));
        for (int i = 1; i <= 11; i++) {
            String answer = "answer " + i;
            control("fenlera/im/send", "conversationId", id, "text", answer);
            await(answer + " saved", 10000, () -> lastSaved(user).contains(answer));
        }
        assertEquals("answer 11", last(main).text);
        control("fenlera/im/end", "conversationId", id);
        await("the end", 10000, () -> !PersonalLogic.isIMing());

        // a new main screen loads the newest page; a pull brings the older rows and the head text
        MainActivity again = openPersonalTab();
        List<PersonalQuestionBean> rows = again.personalFragment.personalList;
        await("the history", 10000, () -> rows.size() >= 10);
        assertEquals("answer 11", rows.get(rows.size() - 1).text);
        assertFalse("5".equals(rows.get(0).type));
        ListView list = again.personalFragment.getView().findViewById(R.id.main_personal_list_recycler_listview);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FenleraTestUser.pullDown(list);
        await("the older rows", 10000, () -> "5".equals(rows.get(0).type));
        int voiceRow = 1;
        while (voiceRow < rows.size() && !"2".equals(rows.get(voiceRow).msgType)) {
            voiceRow++;
        }
        assertTrue(voiceRow < rows.size());

        // the voice message plays, and its text is clickable again when it ends
        String url = rows.get(voiceRow).voiceUrl;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        TextView voice = row(again, voiceRow).findViewById(R.id.personal_answer_voice);
        click(voice);
        assertTrue(MediaPlayerUtils.isPlaying);
        assertFalse(voice.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(MediaPlayerUtils.isPlaying);
        assertTrue(voice.isClickable());

        // a long press on an answer copies its text
        View text = row(again, rows.size() - 1).findViewById(R.id.personal_answer_txt);
        text.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.longpress_menu_copy));
        ClipboardManager clipboard = (ClipboardManager) again.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("answer 11", clipboard.getText().toString());
        assertFalse(menu.isShowing());
    }

    /** The device's media store as the gallery's answer reads it: each picture is the file in picture. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shown row of personalList's index (the list's first row is its pull header). */
    private static View row(MainActivity main, int index) {
        return FenleraTestUser.row((ListView) main.personalFragment.getView().findViewById(R.id.main_personal_list_recycler_listview), index);
    }

    @Test
    public void startNeedsALoginAnInterpreterOnlineAndAPackageAndCancelsWhileWaiting() {
        // logged out: only the head text, and start asks for a login
        MainActivity main = openPersonalTab();
        List<PersonalQuestionBean> rows = main.personalFragment.personalList;
        await("the head text", 10000, () -> rows.size() == 1);
        assertEquals("5", rows.get(0).type);
        click(page(main).findViewById(R.id.main_personal_view_speakBegin));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // nobody online: the server's no-answer toast
        userWithPackage();
        main = openPersonalTab();
        int before = control("fenlera/im/list").getAsJsonArray("conversations").size();
        control("fenlera/online", "count", "0");
        try {
            View begin = page(main).findViewById(R.id.main_personal_view_speakBegin);
            click(begin);
            await("the no-answer toast", 10000, () -> "暂时没有译员在线，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            // a tap after the failed start resets the button, which takes the next start
            click(begin);
            assertTrue(begin.isClickable());
        } finally {
            control("fenlera/online", "count", "1");
        }
        assertEquals(before, control("fenlera/im/list").getAsJsonArray("conversations").size());
        PersonalLogic.clearIM();

        // a second tap while waiting cancels: the chat is closed unbilled and start shows again
        main = openPersonalTab();
        View start = page(main).findViewById(R.id.main_personal_view_speakBegin);
        click(start);
        TextView state = page(main).findViewById(R.id.main_personal_fragment_has_service);
        String waiting = main.getString(R.string.connecting_person);
        await("the waiting dots", 10000, () -> state.getText().toString().startsWith(waiting));
        String id = PersonalLogic.conversationId;
        click(start);
        await("the chat closed", 10000, () -> conversation(id).get("closed").getAsBoolean());
        assertEquals(0, conversation(id).get("unitsBilled").getAsInt());
        assertEquals(View.GONE, page(main).findViewById(R.id.time_and_quite).getVisibility());
        assertTrue(control("fenlera/im/accept", "conversationId", id).has("error"));

        // the page's language is one with no package: the purchase prompt, no chat opened
        main = openPersonalTab();
        PApplication.application.langImId = "3";
        before = control("fenlera/im/list").getAsJsonArray("conversations").size();
        click(page(main).findViewById(R.id.main_personal_view_speakBegin));
        assertEquals(main.getString(R.string.fenlera_main_no_package), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_context)).getText().toString());
        assertEquals(before, control("fenlera/im/list").getAsJsonArray("conversations").size());
    }

    @Test
    public void pressToTalkSendsNothingWhenCancelledOrWithoutAClip() {
        userWithPackage();
        MainActivity main = openPersonalTab();
        String id = startAndAccept(main);
        View talk = page(main).findViewById(R.id.main_personal_src);
        int rows = main.personalFragment.personalList.size();

        // slid above the button: the hint turns to cancel, and release discards the clip
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        String clip = recorder(main).getVoiceFilePath();
        touch(talk, MotionEvent.ACTION_MOVE, -50);
        assertEquals(main.getString(R.string.release_to_cancel), main.recordingHint.getText().toString());
        touch(talk, MotionEvent.ACTION_UP, -50);
        assertFalse(new File(clip).exists());

        // the microphone gave no clip: the permission toast
        touch(talk, MotionEvent.ACTION_DOWN, 10);
        touch(talk, MotionEvent.ACTION_UP, 10);
        assertEquals(main.getString(R.string.no_record_jurisdiction), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, main.recordingContainer.getVisibility());

        // a text the chat server refuses (logged out of it): the failure toast and no row
        EMChatManager.getInstance().logout();
        EditText input = page(main).findViewById(R.id.main_personal_view_input);
        input.setText("没有发出");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the failure toast", 10000, () -> main.getString(R.string.send_message_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, main.personalFragment.personalList.size());
        assertEquals(0, control("fenlera/im/messages", "conversationId", id).getAsJsonArray("messages").size());
    }

    private static final byte[] AMR = "#!AMR\n\u003c\u0000\u0000\u0000\u0000\u0000\u0000\u0000".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
}
