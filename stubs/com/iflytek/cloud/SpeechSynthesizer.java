/*
 * Stand-in for the iFlytek speech SDK's cloud synthesizer (not served here). Each text goes to the
 * platform's TextToSpeech with the speed, pitch and volume that were set (50 is the normal value of
 * each, and stands for one that is missing or empty), and with every parameter set, as given, in
 * speak's Bundle; begin, progress and completion are reported to the SynthesizerListener on the
 * main thread, and the synthesizer counts as speaking from startSpeaking until the text completes.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

public class SpeechSynthesizer {
    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> params = new HashMap<String, String>();
    private SynthesizerListener listener;
    private String text = "";
    private boolean speaking = false;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (initListener != null) {
                    initListener.onInit(status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                report(-1, null);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                report(start, null);
            }

            @Override
            public void onDone(String utteranceId) {
                report(text.length(), null);
            }

            @Override
            public void onError(String utteranceId) {
                report(text.length(), new SpeechError(ErrorCode.ERROR_SPEAK_FAIL, "speech failed"));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    /** A null value removes the parameter; PARAMS with null removes them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.text = text;
        this.listener = listener;
        speaking = true;
        tts.setSpeechRate(number(SpeechConstant.SPEED) / 50f);
        tts.setPitch(number(SpeechConstant.PITCH) / 50f);
        Bundle speakParams = new Bundle();
        for (String key : params.keySet()) {
            speakParams.putString(key, params.get(key));
        }
        speakParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number(SpeechConstant.VOLUME) / 100f);
        speakParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number(SpeechConstant.STREAM_TYPE));
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams, text);
        return ErrorCode.SUCCESS;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
        tts.stop();
    }

    public boolean destroy() {
        speaking = false;
        tts.shutdown();
        return true;
    }

    private float number(String key) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? 50 : Float.parseFloat(value);
    }

    /** Position -1 is the beginning; the text's length ends it, with the error if it failed. */
    private void report(final int position, final SpeechError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!speaking || listener == null) return;
                if (position < 0) {
                    listener.onSpeakBegin();
                    return;
                }
                int percent = text.isEmpty() ? 100 : position * 100 / text.length();
                listener.onSpeakProgress(percent, 0, position);
                if (position == text.length()) {
                    speaking = false;
                    listener.onCompleted(error);
                }
            }
        });
    }
}
