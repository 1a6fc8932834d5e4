/*
 * Clears each listed class's static singleton field by reflection, so the next getInstance builds
 * a new one.
 */
package com.landalia.englishspeak;

import android.support.v4.content.LocalBroadcastManager;

import com.landalia.englishspeak.data.DataManager;
import com.landalia.listenenglish.MediaPlayerManager;
import com.landalia.listenenglish.source.SourceRegistry;

import java.lang.reflect.Field;

/** Clears the app's process-wide instances, as a new process starts without them. */
public class Singletons {
    public static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {DataManager.class, SourceRegistry.class, MediaPlayerManager.class,
                LocalBroadcastManager.class}) {
            // LocalBroadcastManager's support-library field is named mInstance, the app's are
            // named instance; a renamed field throws NoSuchFieldException.
            Field instance = type.getDeclaredField(type == LocalBroadcastManager.class ? "mInstance" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
