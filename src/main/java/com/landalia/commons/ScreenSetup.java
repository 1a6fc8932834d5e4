package com.landalia.commons;

import android.app.Activity;
import android.view.View;

/**
 * The ListenEnglish screens' name for {@link ActivityExtras#attach}.
 */
public class ScreenSetup {

    public static void setUp(Activity activity, boolean home, View content) {
        ActivityExtras.attach(activity, home, content);
    }
}
