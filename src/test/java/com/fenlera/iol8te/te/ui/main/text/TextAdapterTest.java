/*
 * Drives the rows of the text page through a started MainActivity, using TextFragmentTest's static
 * helpers to start the activity, send text and find the shown rows. Robolectric's shadow
 * AudioTrack reports every write to a listener that counts bytes. The listener is registered in
 * setUp and removed in tearDown, so a listener from an earlier test instance never stays
 * registered. The tests reach the list's TextAdapter by unwrapping the ListView's adapter, and
 * open a row's long-press popup through menu. They then check clipboard text, toasts, started
 * intents and the user record stored on the server.
 */
package com.fenlera.iol8te.te.ui.main.text;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.http.bean.TextBean;
import com.fenlera.iol8te.te.ui.main.DetailActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.control;
import static com.fenlera.iol8te.te.ui.main.text.TextFragmentTest.click;
import static com.fenlera.iol8te.te.ui.main.text.TextFragmentTest.row;
import static com.fenlera.iol8te.te.ui.main.text.TextFragmentTest.startMain;
import static com.fenlera.iol8te.te.ui.main.text.TextFragmentTest.typeAndSend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows of the text page: a translation read aloud, and a row's menu (copy, delete, collect)
 * and its double tap to the full-screen text.
 */
@RunWith(RobolectricTestRunner.class)
public class TextAdapterTest {

    /**
     * Total bytes written to any AudioTrack since the last reset. The read-aloud checks wait for
     * it to become positive, so it has to be reset between two checks in one test.
     */
    private final AtomicInteger audioBytes = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audio =
            (track, data, format) -> audioBytes.addAndGet(data.length);

    @Before
    public void setUp() {
        // Each test starts as a fresh device with the text languages loaded, as TextFragmentTest's
        // own setUp does.
        Accounts.newDevice(RuntimeEnvironment.getApplication());
        TextFragmentTest.loadLanguages();
        ShadowAudioTrack.addAudioDataListener(audio);
    }

    @After
    public void tearDown() {
        // Removing the listener matters because the shadow's registration outlives this test
        // instance, while the counter it adds to does not.
        ShadowAudioTrack.removeAudioDataListener(audio);
        FenleraTestUser.cleanUp();
    }

    private static TextAdapter adapter(MainActivity main) {
        // The list has a header view, so getAdapter returns a HeaderViewListAdapter, and the cast
        // must unwrap it to reach TextAdapter and its ttsPlayer.
        ListView list = main.voiceFragment.getView().findViewById(R.id.main_voice_list_recycler_listview);
        return (TextAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static View menu(View bubble) {
        // The long click opens the row's menu in a PopupWindow. Idling the main looper runs posted
        // work before Robolectric's latest popup is read, and the assertion fails at once if no
        // menu opened.
        bubble.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void theNewestAnswerAndATappedOneAreReadAloud() {
        MainActivity main = startMain();
        typeAndSend(main, "good morning");
        TextAdapter adapter = adapter(main);
        // the newest answer reads itself in its language (Chinese: hcicloud's xiaokun, spoken by espeak-ng)
        await("the answer read aloud", 30000, () -> audioBytes.get() > 0 && !adapter.ttsPlayer.isRead());

        // Resets the count so the next await can pass only on audio played after the tap, not on
        // the first answer reading itself aloud.
        audioBytes.set(0);
        View answer = row(main, 1).findViewById(R.id.text_item_to);
        click(answer);
        // Advances the main looper past the double-tap timeout plus 10 ms, so the tap can no
        // longer pair with a second one before the audio is awaited; with the usual 300 ms timeout
        // that is 310 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        await("the tapped answer read aloud", 30000, () -> audioBytes.get() > 0 && !adapter.ttsPlayer.isRead());
    }

    @Test
    public void aRowIsCopiedAndDeleted() {
        MainActivity main = startMain();
        typeAndSend(main, "thank you");
        // A live reference to the fragment's rows, so the size check after the delete sees the
        // removal without looking the list up again.
        List<TextBean> rows = main.voiceFragment.textList;

        // an answer: copy, and no collect for a guest
        View menu = menu(row(main, 1).findViewById(R.id.text_item_to));
        // No logIn was done here, so for a guest the collect entry is hidden while copy still
        // works.
        assertEquals(View.GONE, menu.findViewById(R.id.longpress_menu_collect).getVisibility());
        click(menu.findViewById(R.id.longpress_menu_copy));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the answer as the test backend returns it: a bracketed
        // target-language tag, then the input.
        assertEquals("[en] thank you", clipboard.getText().toString());
        assertEquals(main.getString(R.string.has_copy2clipboard), ShadowToast.getTextOfLatestToast());

        // the question: deleted here and on the server
        menu = menu(row(main, 0).findViewById(R.id.text_item_from));
        // The delete takes the question row out of the list at once, before the server's
        // confirmation shows as the delect_success toast.
        click(menu.findViewById(R.id.longpress_menu_delect));
        assertEquals(1, rows.size());
        await("the delete", 10000, () -> main.getString(R.string.delect_success).equals(ShadowToast.getTextOfLatestToast()));
        // A new MainActivity after cleanUp loads the history again, so a single remaining row
        // holding the answer shows the server dropped only the question.
        FenleraTestUser.cleanUp();
        MainActivity again = startMain();
        await("the history", 10000, () -> !again.voiceFragment.textList.isEmpty());
        assertEquals(1, again.voiceFragment.textList.size());
        assertEquals("[en] thank you", again.voiceFragment.textList.get(0).answer);
    }

    @Test
    public void aLoggedInUserCollectsAnAnswer() {
        FenleraTestUser user = FenleraTestUser.logIn();
        MainActivity main = startMain();
        TextBean answer = typeAndSend(main, "see you");

        // The last row is the new answer, and for a logged-in user its menu shows the collect
        // entry.
        View menu = menu(row(main, main.voiceFragment.textList.size() - 1).findViewById(R.id.text_item_to));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.longpress_menu_collect).getVisibility());
        click(menu.findViewById(R.id.longpress_menu_collect));
        await("the collect", 10000, () -> main.getString(R.string.cellect_success).equals(ShadowToast.getTextOfLatestToast()));
        boolean found = false;
        // Reads the user's stored record through the control endpoint and scans its collects for
        // the answer's flowId. The |= keeps found true once any entry matches, whatever its
        // position.
        for (JsonElement c : control("fenlera/user", "userId", user.userId)
                .getAsJsonObject("user").getAsJsonArray("collects")) {
            found |= answer.flowId.equals(c.getAsJsonObject().get("flowId").getAsString());
        }
        assertTrue(found);
    }

    @Test
    public void aDoubleTapShowsTheRowFullScreen() {
        MainActivity main = startMain();
        typeAndSend(main, "welcome");
        View answer = row(main, 1).findViewById(R.id.text_item_to);
        // Two immediate clicks fall within the double-tap timeout. Idling afterwards lets the
        // adapter start DetailActivity with the row's text.
        answer.performClick();
        answer.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7002", detail.getStringExtra("type"));
        assertEquals("[en] welcome", detail.getStringExtra("textString"));
    }
}
