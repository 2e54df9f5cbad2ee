package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the iFlytek cloud speech synthesizer (text to speech is a cloud service): it plays no
 * sound. startSpeaking keeps the text, reports onSpeakBegin and then onCompleted on the main thread,
 * and counts as speaking in between.
 */
public class SpeechSynthesizer {
    private static final List<String> spoken = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private SynthesizerListener current;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        if (text == null || text.isEmpty()) {
            return 20009;
        }
        synchronized (spoken) {
            spoken.add(text);
        }
        current = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (current != listener) {
                    return;
                }
                listener.onSpeakBegin();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == listener) {
                            current = null;
                            listener.onCompleted(null);
                        }
                    }
                });
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return current != null;
    }

    public void stopSpeaking() {
        current = null;
    }

    public boolean destroy() {
        current = null;
        return true;
    }

    /** The texts given to any synthesizer so far, oldest first. */
    public static List<String> getSpoken() {
        synchronized (spoken) {
            return new ArrayList<String>(spoken);
        }
    }
}
