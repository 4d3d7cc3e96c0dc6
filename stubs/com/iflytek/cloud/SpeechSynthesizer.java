// Stand-in for the iFlytek speech SDK: makes no sound; walks through the text a sentence at a time at the set speed and reports start, progress and completion to the listener on the caller's Looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Milliseconds a character takes at speed 50. */
    private static final int CHAR_MILLIS = 200;

    private final Map<String, String> params = new HashMap<String, String>();
    private final Handler handler;
    private String text;
    private SynthesizerListener listener;
    private int pos;
    private boolean speaking;
    private boolean paused;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            int from = pos;
            pos = nextSentenceEnd(from);
            listener.onSpeakProgress(pos * 100 / text.length(), from, pos);
            speakNext();
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            listener.onSpeakBegin();
            speakNext();
        }
    };

    /** Waits as long as the next sentence takes to say, or ends when the text is done. */
    private void speakNext() {
        if (pos < text.length()) {
            handler.postDelayed(step, delay(nextSentenceEnd(pos) - pos));
        } else {
            speaking = false;
            listener.onCompleted(0);
        }
    }

    private SpeechSynthesizer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    // This stub always reports 0, while the SDK reports a nonzero error code when
                    // its engine fails to start.
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        // Only SPEED is ever read back here, by delay; voice, pitch, volume and stream type are
        // stored but change nothing, while the SDK applies them to the spoken audio.
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        this.text = text;
        this.listener = listener;
        pos = 0;
        speaking = true;
        handler.post(begin);
        return 0;
    }

    public void pauseSpeaking() {
        if (speaking && !paused) {
            paused = true;
            handler.removeCallbacks(begin);
            handler.removeCallbacks(step);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (speaking && paused) {
            paused = false;
            listener.onSpeakResumed();
            speakNext();
        }
    }

    public void stopSpeaking() {
        handler.removeCallbacks(begin);
        handler.removeCallbacks(step);
        speaking = false;
        paused = false;
    }

    public boolean isSpeaking() {
        return speaking && !paused;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private int nextSentenceEnd(int from) {
        int i = from;
        while (i < text.length() && "。！？；.!?;\n".indexOf(text.charAt(i)) < 0) {
            i++;
        }
        return Math.min(i + 1, text.length());
    }

    private long delay(int chars) {
        int speed = 50;
        try {
            speed = Integer.parseInt(params.get(SpeechConstant.SPEED));
        } catch (Exception e) {
        }
        return (long) chars * CHAR_MILLIS * 50 / Math.max(speed, 1);
    }
}
