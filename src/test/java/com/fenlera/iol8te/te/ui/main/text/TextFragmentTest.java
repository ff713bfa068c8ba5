/*
 * Tests the text page of MainActivity's voice fragment against the test backend. The class also
 * holds the static helpers that TextAdapterTest imports: loadLanguages, startMain, click,
 * typeAndSend and row. setUp registers a new device and waits for the text language list before
 * any activity starts, and tearDown cleans up the test user. typeAndSend is the common path: it
 * opens the keyboard input when hidden, fires the Send editor action and waits on the fragment's
 * live textList for the question and answer pair. Private fragment fields such as mGuideViews and
 * isForegin are read by reflection.
 */
package com.fenlera.iol8te.te.ui.main.text;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarilin.te.Accounts;
import com.brarilin.te.R;
import com.fenlera.iol8te.te.Conf;
import com.fenlera.iol8te.te.FenleraTestUser;
import com.fenlera.iol8te.te.PApplication;
import com.fenlera.iol8te.te.http.bean.TextBean;
import com.fenlera.iol8te.te.ui.GuideActivity;
import com.fenlera.iol8te.te.ui.SplashActivity;
import com.fenlera.iol8te.te.ui.main.MainActivity;
import com.fenlera.iol8te.te.ui.main.logic.LanguageLogic;
import com.fenlera.iol8te.te.utils.LanguageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;

import static com.brarilin.iolht.core.StandIn.await;
import static com.brarilin.iolht.core.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The text page of the oldest generation's MainActivity: typed and spoken text translated in the
 * direction the labels choose, the history with pull to refresh, and the resend of a failed one.
 */
@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // Each test is a fresh device; the language list is then loaded into PApplication's static
        // field before any screen opens.
        Accounts.newDevice(app);
        loadLanguages();
    }

    /** The text languages, as the splash loads them for a guest. */
    static void loadLanguages() {
        // Starts the same language request the splash makes, then waits until the application's
        // langTextList is set. Tests that start MainActivity directly thus have the list the
        // splash would have loaded.
        new LanguageLogic(RuntimeEnvironment.getApplication()).getTextLanguageList();
        await("the text languages", 10000, () -> PApplication.application.langTextList != null);
    }

    @After
    public void tearDown() {
        FenleraTestUser.cleanUp();
    }

    static MainActivity startMain() {
        return FenleraTestUser.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static void click(View v) {
        v.performClick();
        // Idles the main looper after the click so posted UI work, such as dialogs, popups and
        // toasts, runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the keyboard input, types the text and presses Send; the answer row. */
    static TextBean typeAndSend(MainActivity main, String text) {
        View page = main.voiceFragment.getView();
        EditText input = page.findViewById(R.id.main_voice_input);
        // The keyboard button is clicked only while the input is hidden, so repeated calls in one
        // test reuse the input already open.
        if (input.getVisibility() != View.VISIBLE) {
            click(page.findViewById(R.id.main_text_keyboard));
        }
        input.setText(text);
        // Sends through the editor action, the way the soft keyboard's Send key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        final List<TextBean> rows = main.voiceFragment.textList;
        // Waits until the last row has type "2" and the row before it holds this text as its
        // issue. After sends of "one" and then "two", the check on the issue keeps it from passing
        // on the earlier "one" pair.
        await("the answer to " + text, 10000, () -> rows.size() > 1 && "2".equals(rows.get(rows.size() - 1).type)
                && text.equals(rows.get(rows.size() - 2).issue));
        // Returns the answer row, whose answer and langId the tests compare.
        return rows.get(rows.size() - 1);
    }

    /** The shown row of textList's index (the list's first row is its pull header). */
    static View row(MainActivity main, int index) {
        // The index is a textList index; FenleraTestUser.row finds the shown view in the list for
        // it.
        return FenleraTestUser.row((ListView) main.voiceFragment.getView().findViewById(R.id.main_voice_list_recycler_listview), index);
    }

    @Test
    public void aNewInstallTranslatesChineseToEnglishAndTheTargetsLabelTurnsTheDirectionRound() {
        // a guest's first start on the en-US device: the splash, then the guide's link that tries the app
        FenleraTestUser.open(SplashActivity.class);
        // the splash opens the guide a second after the server's answer, whenever that comes
        GuideActivity guide = FenleraTestUser.open(FenleraTestUser.startedAfterDelays(GuideActivity.class));
        // The guide's try-it link opens MainActivity for the guest.
        click(guide.findViewById(R.id.tv_guide_experience));
        MainActivity main = FenleraTestUser.open(started(MainActivity.class));
        View page = main.voiceFragment.getView();
        TextView tip = page.findViewById(R.id.main_voice_text_speak_lan);
        // The default direction shows Chinese as source and English as target in both the full and
        // the one-character labels, and the tip names the source language.
        assertEquals("中文", text(page, R.id.main_voice_text_speak_source));
        assertEquals("English", text(page, R.id.main_voice_text_speak_target));
        assertEquals("中", text(page, R.id.main_voice_lan_source));
        assertEquals("英", text(page, R.id.main_voice_lan_target));
        assertEquals("说中文", tip.getText().toString());

        click(page.findViewById(R.id.main_text_keyboard));
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_voice_input).getVisibility());

        // first page: from the source language (Chinese by default) to the target (English)
        TextBean answer = typeAndSend(main, "早上好");
        // The test backend answers with the target code in brackets before the text, so a send
        // from Chinese to English gives "[en] 早上好", and the shown row has the same text.
        assertEquals("[en] 早上好", answer.answer);
        assertEquals("2", answer.langId);
        assertEquals("[en] 早上好", ((TextView) row(main, main.voiceFragment.textList.size() - 1)
                .findViewById(R.id.text_item_to)).getText().toString());

        // the target's label turns the direction round, and the microphone hears English
        click(page.findViewById(R.id.main_voice_text_speak_target));
        // After the click on the target label the tip names English. The next send goes the other
        // way and is answered with a [zh] tag and langId "1".
        assertEquals("说英语", tip.getText().toString());
        answer = typeAndSend(main, "good morning");
        assertEquals("[zh] good morning", answer.answer);
        assertEquals("1", answer.langId);
        // mGuideViews is private, so its pages are read by reflection, and the microphone on page
        // index 1 is clicked to see which recogniser side the fragment picks.
        List<View> pages = ReflectionHelpers.getField(main.voiceFragment, "mGuideViews");
        click(pages.get(1).findViewById(R.id.main_voice_src));
        // isForegin is 0 with English as the spoken side, and the tip is unchanged by the
        // recording.
        assertEquals(0, (int) ReflectionHelpers.getField(main.voiceFragment, "isForegin"));
        assertEquals("说英语", tip.getText().toString());
        // Cancels the recording the microphone started before the source label is clicked.
        click(page.findViewById(R.id.main_voice_text_speak_source_cancel));

        // Clicking the source label turns the direction back, and the tip names Chinese again.
        click(page.findViewById(R.id.main_voice_text_speak_source));
        assertEquals("说中文", tip.getText().toString());
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void emptyTextIsNotSent() {
        MainActivity main = startMain();
        EditText input = main.voiceFragment.getView().findViewById(R.id.main_voice_input);
        // Send with no text gives please_input_text, while whitespace-only text gives
        // send_cant_empty, so the two checks tell the empty and the blank case apart.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(main.getString(R.string.please_input_text), ShadowToast.getTextOfLatestToast());
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(main.getString(R.string.send_cant_empty), ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work, so an empty textList afterwards shows that neither send
        // added a row.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.voiceFragment.textList.isEmpty());
    }

    @Test
    public void spokenTextEndsWhenTheRecognitionFails() {
        MainActivity main = startMain();
        View page = main.voiceFragment.getView();
        View cancel = page.findViewById(R.id.main_voice_text_speak_source_cancel);
        View mic = page.findViewById(R.id.main_voice_src);
        TextView tips = page.findViewById(R.id.main_voice_text);
        // Keeps the idle tip to check that it comes back after each recording ends.
        CharSequence tip = tips.getText();

        // No idle after this click: the cancel button and the listening tip are already set when
        // performClick returns.
        mic.performClick();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(main.getString(R.string.voice_listening), tips.getText().toString());
        // the cloud recogniser can't be reached: the recording ends with nothing sent
        await("the recognition's end", 10000, () -> cancel.getVisibility() == View.GONE);
        assertEquals(tip.toString(), tips.getText().toString());
        // and the microphone takes a new recording, which the user may cancel
        mic.performClick();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Cancel hides its button and restores the idle tip straight away.
        click(cancel);
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(tip.toString(), tips.getText().toString());
    }

    @Test
    public void englishToChineseChosenTakesTheChineseEnglishRecogniserOnAnyDeviceLanguage() {
        // the device is en-US; the language names are the server's Chinese ones
        MainActivity main = startMain();
        View page = main.voiceFragment.getView();
        // The source label opens the language dialog, whose grid takes two item clicks to choose a
        // pair.
        click(page.findViewById(R.id.main_voice_lan_source));
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.fenlera_main_language_grid);
        // Clicks the grid positions that LanguageUtil.Foreign2LanName_ maps the language ids "2"
        // and "1" to, in that order. The tip then reads as it did after the direction turned round
        // in the first test.
        for (String langId : new String[]{"2", "1"}) {
            int position = LanguageUtil.Foreign2LanName_(langId);
            grid.performItemClick(null, position, position);
        }
        assertEquals("说英语", ((TextView) page.findViewById(R.id.main_voice_text_speak_lan)).getText().toString());

        click(page.findViewById(R.id.main_voice_src));
        // isForegin is 0, the same value the first test saw after turning the direction round with
        // the label.
        assertEquals(0, (int) ReflectionHelpers.getField(main.voiceFragment, "isForegin"));
        click(page.findViewById(R.id.main_voice_text_speak_source_cancel));
    }

    @Test
    public void historyLoadsNewestFirstAndOlderOnPull() {
        MainActivity first = startMain();
        // Six sends make twelve rows, a question and an answer for each.
        String[] texts = {"one", "two", "three", "four", "five", "six"};
        for (String text : texts) {
            typeAndSend(first, text);
        }
        // The second MainActivity, started after cleanUp, loads the same user's history from the
        // server.
        FenleraTestUser.cleanUp();

        MainActivity main = startMain();
        List<TextBean> rows = main.voiceFragment.textList;
        // The first page is ten rows, the newest five pairs: from the question "two" to the answer
        // to "six", with "one" left out.
        await("the newest page", 10000, () -> rows.size() == 10);
        assertEquals("two", rows.get(0).issue);
        assertEquals("[en] six", rows.get(9).answer);

        View list = main.voiceFragment.getView().findViewById(R.id.main_voice_list_recycler_listview);
        // A pull loads the older page in front. The remaining pair puts "one" at index 0 and moves
        // "two" to index 2, giving 12 rows.
        FenleraTestUser.pullDown(list);
        await("the older page", 10000, () -> rows.size() == 12);
        assertEquals("one", rows.get(0).issue);
        assertEquals("two", rows.get(2).issue);

        // nothing older: only the tip
        FenleraTestUser.pullDown(list);
        // With nothing older, the pull only shows no_more_msg and the list stays at 12 rows.
        assertEquals(main.getString(R.string.no_more_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows.size());
    }

    @Test
    public void aFailedTranslationIsResent() throws Exception {
        MainActivity main = startMain();
        // Keeps the backend URL so it can be restored for the resend.
        String server = Conf.Url.PARENT_URL;
        // Binding port 0 gets a free local port, and closing the socket at once leaves nothing
        // listening there, so requests to it are refused and the translation fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            Conf.Url.PARENT_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/fenlera/";
        }
        View page = main.voiceFragment.getView();
        click(page.findViewById(R.id.main_text_keyboard));
        EditText input = page.findViewById(R.id.main_voice_input);
        input.setText("hello");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        List<TextBean> rows = main.voiceFragment.textList;
        // The failed question stays in the list, marked isNeedResend, and no answer row is added.
        await("the failure", 10000, () -> rows.get(0).isNeedResend);
        // Restores the real backend before the resend, so the retry reaches the server.
        Conf.Url.PARENT_URL = server;
        assertEquals(1, rows.size());
        View resend = row(main, 0).findViewById(R.id.text_item_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());

        // The resend works on the same question row: it keeps its issue, loses its resend mark and
        // gets an answer row with an answerId.
        click(resend);
        await("the answer", 10000, () -> rows.size() == 2 && "2".equals(rows.get(1).type));
        assertEquals("hello", rows.get(0).issue);
        assertFalse(rows.get(0).isNeedResend);
        assertEquals("[en] hello", rows.get(1).answer);
        assertNotNull(rows.get(1).answerId);
    }
}
