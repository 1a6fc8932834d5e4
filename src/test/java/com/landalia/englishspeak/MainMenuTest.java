/*
 * Robolectric tests for the home screen's options menu and its back button. Each menu item is
 * clicked through the activity's shadow, and the intent it leaves is started or inspected. The
 * feedback item is checked both with a registered mail handler and with none.
 */
package com.landalia.englishspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** EnglishSpeak's main menu and its two-press exit. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        home = (MainActivity) EnglishSpeakTest.launchHome().get();
    }

    private Intent choose(int item) {
        shadowOf(home).clickMenuItem(item);
        // Returns null when the item started nothing, which the no-mail-client test relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    private String shownText(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The about, privacy and apps screens set a single TextView as their content, so it is
        // child 0 of android.R.id.content.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachMenuItemDoesItsJob() throws Exception {
        Activity listen = StartTest.start(choose(R.id.listenEnglish));
        assertTrue(listen instanceof com.landalia.listenenglish.MainActivity);

        assertTrue(shownText(StartTest.start(choose(R.id.aboutMe))).contains("feedback@example.com"));
        assertTrue(shownText(StartTest.start(choose(R.id.privacy))).contains("历史记录"));
        assertTrue(shownText(StartTest.start(choose(R.id.myapps))).contains("ListenEnglish"));

        ShadowPackageManager packages = shadowOf(home.getPackageManager());
        // Registers a made-up activity that handles mailto SENDTO so the feedback intent resolves.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        packages.addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailto);
        // With checkActivities on, Robolectric throws from startActivity when no activity handles
        // the intent, as a device would.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent feedback = choose(R.id.myEmail);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:feedback@example.com", feedback.getDataString());
        assertEquals("EnglishSpeak", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackWithoutAMailAppShowsAToast() {
        // No mail handler is registered here, so the start fails, no intent is recorded and the
        // app shows its no-mail toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(choose(R.id.myEmail));
        assertEquals(home.getString(R.string.no_mail_client), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExits() {
        // The first press only shows the hint toast; a second press right after finishes the
        // activity.
        home.onBackPressed();
        assertEquals("再按一次退出程序,感谢使用星辰软件应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
