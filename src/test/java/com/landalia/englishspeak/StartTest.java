/*
 * Starts activities as the system would, resolving an intent against the manifest through the
 * package manager, and checks the first screen of each part of the app. launch and start are
 * shared with the other tests, which use them for every screen change. Each test here begins with
 * cleared singletons.
 */
package com.landalia.englishspeak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starts each part's main screen as the device would: the launcher, and ListenEnglish by its action. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
    }

    /** The activity the manifest gives for the intent, built and shown. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        // resolveActivity gives null when no declared activity matches, so an undeclared intent
        // fails here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the returned screen is in
        // front.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Lets posted work such as the first adapter layout finish before the screen is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    public static Activity start(Intent intent) throws Exception {
        return launch(intent).get();
    }

    @Test
    public void englishSpeak() throws Exception {
        Activity home = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.landalia.englishspeak"));

        assertTrue(home instanceof MainActivity);
        TabLayout tabs = home.findViewById(R.id.tablayout);
        // Five tabs, the last one for history; the first grid found holds three cards.
        assertEquals(5, tabs.getTabCount());
        assertEquals("历史记录", tabs.getTabAt(4).getText().toString());
        RecyclerView grid = home.findViewById(R.id.grid_recycler_view);
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void listenEnglish() throws Exception {
        Activity listen = start(new Intent("com.landalia.listenenglish.MainActivity"));

        assertTrue(listen instanceof com.landalia.listenenglish.MainActivity);
        assertEquals("Beijing Hour", listen.getTitle().toString());
        RecyclerView rows = listen.findViewById(R.id.list_recycler_view);
        // The default source has at least 118 rows, of which only those on screen are laid out as
        // children.
        assertTrue(rows.getAdapter().getItemCount() >= 118);
        assertTrue(rows.getChildCount() > 0);
    }
}
