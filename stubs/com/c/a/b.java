/*
 * Stand-in for the analytics SDK the activities call on pause (a) and resume (b): it records and
 * sends nothing.
 */
package com.c.a;

import android.content.Context;

public class b {
    public static void a(Context context) {
    }

    public static void b(Context context) {
    }
}
