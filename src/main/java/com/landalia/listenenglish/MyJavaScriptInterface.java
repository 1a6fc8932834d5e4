/*
 * Receives page HTML from the title list's WebView script and reports, by local broadcast, whether
 * SourceRegistry accepted it as a list.
 */
package com.landalia.listenenglish;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.landalia.listenenglish.source.SourceRegistry;

public class MyJavaScriptInterface {
    public static final String MYJSHtmlUpdateAction = "MYJSHtmlUpdateAction";
    private static final String TAG = "MyJavaScriptInterface";
    private Context ctx;

    MyJavaScriptInterface(Context ctx) {
        this.ctx = ctx;
    }

    @JavascriptInterface
    public void showHTML(String html) {
        // Null or empty input returns without any broadcast, so the list neither refreshes nor
        // shows an error.
        if (html == null || html.isEmpty()) return;
        boolean success = SourceRegistry.getInstance(null).isValidList(html);
        Intent jsIntent = new Intent(MYJSHtmlUpdateAction);
        jsIntent.putExtra("success", success);
        android.support.v4.content.LocalBroadcastManager
            .getInstance(ctx)
            .sendBroadcast(jsIntent);
    }
}
