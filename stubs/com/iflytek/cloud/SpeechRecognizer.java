package com.iflytek.cloud;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek cloud dictation (speech to text is a cloud service): there is no
 * microphone. A run hands it what the speaker says with {@link #hear}; a listening session then
 * reports the beginning and end of speech and answers that text as one last result, in the result
 * JSON of the dictation service ({"ws":[{"cw":[{"w":word}]}...], "ls":true}). Without a connected network
 * the session fails with error 20001, as the cloud service can't be reached.
 */
public class SpeechRecognizer {
    private static String heard;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private RecognizerListener listener;
    private final Context context;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (initListener != null) {
            initListener.onInit(0);
        }
        return new SpeechRecognizer(context);
    }

    /** What the speaker says to the next listening session. */
    public static synchronized void hear(String text) {
        heard = text;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener l) {
        listener = l;
        final String text;
        synchronized (SpeechRecognizer.class) {
            text = heard;
            heard = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != l) {
                    return;
                }
                l.onBeginOfSpeech();
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener = null;
                    l.onError(new SpeechError(20001, "无有效的网络连接"));
                    return;
                }
                if (text == null) {
                    listener = null;
                    l.onError(new SpeechError(10118, "您好像没有说话哦"));
                    return;
                }
                l.onEndOfSpeech();
                listener = null;
                l.onResult(new RecognizerResult(toJson(text)), true);
            }
        });
        return 0;
    }

    private static String toJson(String text) {
        try {
            JSONArray ws = new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text))));
            return new JSONObject().put("ws", ws).put("ls", true).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stopListening() {
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
