package com.landalia.commons;

import android.app.Activity;
import android.view.View;

/**
 * The last step of a screen's onCreate, after its content view is set.
 */
public class ActivityExtras {

    /**
     * Given the screen, whether it is EnglishSpeak's home screen, and the screen's content view.
     * It leaves the screen as it is: each screen is complete once its content is set, and nothing
     * shared is attached to it here.
     */
    public static void attach(Activity activity, boolean home, View content) {
    }
}
