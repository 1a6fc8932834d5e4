/*
 * Robolectric tests that drive EnglishSpeak from its launcher intent. They cover the home pager's
 * tabs, the card that opens a sentence list, reading a sentence group aloud, the history tab and
 * how it lasts across restarts, the voice settings screen, and the Chinese-text check. Each test
 * starts from cleared singletons and a freshly launched home activity. It then moves between
 * screens by tapping views and starting whatever intent the tapped screen left on its shadow.
 * Waits are one-second idles of the main looper, so posted work and short animations finish before
 * anything is read.
 */
package com.landalia.englishspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.landalia.englishspeak.data.SentenceGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** EnglishSpeak run from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class EnglishSpeakTest {
    /**
     * Kept so the history test can pause, resume, stop and destroy the home activity itself.
     */
    private ActivityController<? extends Activity> launched;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // Clearing before the launch makes DataManager read its sections and history again, as a
        // new process would.
        Singletons.reset();
        launched = launchHome();
        home = (MainActivity) launched.get();
    }

    static ActivityController<? extends Activity> launchHome() throws Exception {
        // Goes through the package's declared launcher intent, so the cast in setUp fails if the
        // launcher is not MainActivity.
        return StartTest.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.landalia.englishspeak"));
    }

    /** The grid of a tab, after turning the pager to it. */
    static RecyclerView showTab(MainActivity home, int tab) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Lets the page change and the fragment creation finish before the fragments are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Matches the page by its section_number argument rather than by its place in the
            // fragment manager's list.
            if (fragment.getArguments().getInt("section_number") == tab) {
                return fragment.getView().findViewById(R.id.grid_recycler_view);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    static String text(RecyclerView list, int row, int id) {
        // Reads the child laid out at that index, so only rows currently on screen can be read.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Taps a row and lets its animation end, then starts what it started, if anything. */
    static Activity tap(Activity from, RecyclerView list, int row) throws Exception {
        list.getChildAt(row).performClick();
        // Idling first lets a click handler that starts its activity after an animation do so; a
        // null intent means the tap started nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : StartTest.start(next);
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.list_recycler_view);
    }

    static TextToSpeech speech() {
        // Robolectric keeps the last TextToSpeech created; spoken text and params are read from
        // it.
        return ShadowTextToSpeech.getLastTextToSpeechInstance();
    }

    @Test
    public void homeShowsTheGroupsOfEachTab() {
        assertEquals("Greetings 问候", text(showTab(home, 0), 0, R.id.contentTextView));
        assertEquals("In class 课堂", text(showTab(home, 3), 1, R.id.contentTextView));
        RecyclerView page = showTab(home, 2);
        // Tab 2 holds three cards, and a page at rest keeps full alpha and scale.
        assertEquals(3, page.getChildCount());
        assertEquals(1f, page.getAlpha(), 0f);
        assertEquals(1f, page.getScaleX(), 0f);
    }

    @Test
    public void aCardOpensItsOwnGroupOfItsOwnTab() throws Exception {
        Activity list = tap(home, showTab(home, 0), 1);
        assertEquals("Thanks 感谢", list.getTitle().toString());
        assertEquals("Thank you very much.\n非常感谢。", text(rows(list), 0, R.id.contentTextView));

        // Opening a card of tab 2 after tab 0 checks that the list is built from the section of
        // the tab tapped.
        list = tap(home, showTab(home, 2), 1);
        assertEquals("Shopping 购物", list.getTitle().toString());
        assertEquals(3, rows(list).getChildCount());
        assertEquals("How much is this?\n这个多少钱？", text(rows(list), 0, R.id.contentTextView));
    }

    @Test
    public void aSentenceGroupIsReadSentenceBySentenceInItsVoice() throws Exception {
        Activity list = tap(home, showTab(home, 0), 0);
        // The click alone speaks only the first, English sentence; the second waits for the
        // looper.
        rows(list).getChildAt(1).performClick();

        assertEquals("How are you today?", shadowOf(speech()).getLastSpokenText());
        Bundle params = ShadowTextToSpeech.getLastParams();
        // With no setting changed, the English voice is used and speed, pitch and volume are all
        // 50.
        assertEquals("henry", params.getString(SpeechConstant.VOICE_NAME));
        assertEquals("50", params.getString(SpeechConstant.SPEED));
        assertEquals("50", params.getString(SpeechConstant.PITCH));
        assertEquals("50", params.getString(SpeechConstant.VOLUME));

        // Running the looper lets the first utterance complete and the Chinese sentence follow in
        // its own voice; the row's scale animation also ends back at 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, rows(list).getChildAt(1).getScaleX(), 0f);
        assertEquals(Arrays.asList("How are you today?", "你今天好吗？"), shadowOf(speech()).getSpokenTextList());
        assertEquals("xiaoyan", ShadowTextToSpeech.getLastParams().getString(SpeechConstant.VOICE_NAME));
        // A completion toast follows the last sentence.
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyCountsEachTapAndKeepsItAcrossARestart() throws Exception {
        // With no history the tab has no rows, and a toast says so.
        assertEquals(0, showTab(home, 4).getChildCount());
        assertEquals(home.getString(R.string.history_empty), ShadowToast.getTextOfLatestToast());

        Activity list = tap(home, showTab(home, 2), 0);
        // Home is paused while the list is in front, as on a device; the history tab, read after
        // resume, must already show the tap.
        launched.pause();
        rows(list).getChildAt(2).performClick();
        launched.resume();
        RecyclerView history = showTab(home, 4);
        assertEquals("Ordering food 点餐", text(history, 0, R.id.contentTextView));
        // The badge counts the contents recorded under the group name: one tap gives 1.
        assertEquals("1", text(history, 0, R.id.badgeTextView));

        launched.pause();
        rows(list).getChildAt(0).performClick();
        launched.resume();
        // A second tap on another row of the same group appends a second content, giving 2.
        assertEquals("2", text(showTab(home, 4), 0, R.id.badgeTextView));

        // A full destroy and a singleton reset act as a new process, so a badge still at 2 shows
        // the history was written to its file and read back.
        launched.pause().stop().destroy();
        Singletons.reset();
        MainActivity again = (MainActivity) launchHome().get();
        history = showTab(again, 4);
        assertEquals("2", text(history, 0, R.id.badgeTextView));

        history.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Contents come back in tap order: row 2's sentence was recorded first, then row 0's.
        ActivityController<? extends Activity> opened = StartTest.launch(shadowOf(again).getNextStartedActivity());
        list = opened.get();
        assertEquals("Ordering food 点餐", list.getTitle().toString());
        assertEquals("The bill, please.\n请结账。", text(rows(list), 0, R.id.contentTextView));
        assertEquals("Can I see the menu, please?\n请给我看一下菜单。", text(rows(list), 1, R.id.contentTextView));

        // The process may end in the background with no onDestroy at all.
        rows(list).getChildAt(0).performClick();
        // Only pause and stop run before the reset, so a badge of 3 after relaunch shows the third
        // tap was written no later than onStop.
        opened.pause().stop();
        Singletons.reset();
        assertEquals("3", text(showTab((MainActivity) launchHome().get(), 4), 0, R.id.badgeTextView));
    }

    @Test
    public void voiceSettingsKeepTheirRangesAndReachTheNextSentence() throws Exception {
        Activity list = tap(home, showTab(home, 1), 0);
        shadowOf(list).clickMenuItem(R.id.action_settings);
        // Settings are opened from the list's menu, so the list stays underneath for the final
        // checks.
        TtsSettings settings = (TtsSettings) StartTest.start(shadowOf(list).getNextStartedActivity());

        EditTextPreference speed = (EditTextPreference) settings.findPreference("speed_preference");
        // 250 is above the 0-200 range, so the watcher replaces it with 200 and toasts the range
        // message.
        speed.getEditText().setText("250");
        assertEquals("200", speed.getEditText().getText().toString());
        assertEquals("请输入0到200之间的数值", ShadowToast.getTextOfLatestToast());
        speed.getEditText().setText("120");
        // Storing the field's text on the preference, as the dialog's OK does, also updates the
        // summary.
        speed.setText(speed.getEditText().getText().toString());
        assertEquals("当前值:120, 在线(0-100)", speed.getSummary().toString());
        int toasts = ShadowToast.shownToastCount();
        // Eleven digits overflow int but parse as a double, so the value is clamped to 200. The
        // replacement text passes through the watcher again but is in range, so the toast count
        // rises by exactly one.
        speed.getEditText().setText("99999999999");
        assertEquals("200", speed.getEditText().getText().toString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入0到200之间的数值", ShadowToast.getTextOfLatestToast());

        EditTextPreference volume = (EditTextPreference) settings.findPreference("volume_preference");
        // 150 is clamped to 100, the volume's upper bound.
        volume.getEditText().setText("150");
        volume.setText(volume.getEditText().getText().toString());
        assertEquals("当前值:100, 音量(0-100)", volume.getSummary().toString());
        // An empty field is left empty because the watcher returns early on an empty text.
        volume.getEditText().setText("");
        assertEquals("", volume.getEditText().getText().toString());
        EditTextPreference pitch = (EditTextPreference) settings.findPreference("pitch_preference");
        // An empty pitch is stored as it is and reaches the next utterance as an empty string.
        pitch.getEditText().setText("");
        pitch.setText(pitch.getEditText().getText().toString());

        // The list was open before the settings changed, so these values show the settings are
        // read when a sentence is spoken.
        rows(list).getChildAt(0).performClick();
        Bundle params = ShadowTextToSpeech.getLastParams();
        assertEquals("120", params.getString(SpeechConstant.SPEED));
        assertEquals("100", params.getString(SpeechConstant.VOLUME));
        assertEquals("", params.getString(SpeechConstant.PITCH));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("Where is the check-in counter?", "值机柜台在哪里？"),
                shadowOf(speech()).getSpokenTextList());
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        // Changing settings does not close the list beneath them.
        assertFalse(list.isFinishing());
    }

    @Test
    public void onlyChineseCharactersCountAsChinese() {
        // Only characters in the CJK unified ideograph range match; a Latin letter, a curly
        // quotation mark and a digit do not.
        assertTrue(SentenceGroup.isChinese("早"));
        assertFalse(SentenceGroup.isChinese("G"));
        assertFalse(SentenceGroup.isChinese("“"));
        assertFalse(SentenceGroup.isChinese("1"));
    }
}
