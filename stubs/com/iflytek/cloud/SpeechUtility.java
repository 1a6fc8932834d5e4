/*
 * Stand-in for the iFlytek speech SDK (not served here): only the call the app makes. The appid is
 * not checked; speech is handed on to the platform's TextToSpeech by SpeechSynthesizer.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    public static SpeechUtility createUtility(Context context, String params) {
        if (utility == null) {
            utility = new SpeechUtility();
        }
        return utility;
    }
}
