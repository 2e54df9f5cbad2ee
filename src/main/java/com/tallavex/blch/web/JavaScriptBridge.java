package com.tallavex.blch.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tallavex.blch.news.NewsWriteCommentActivity;
import com.tallavex.blch.util.voice.VoiceUtil;

/**
 * 网页中的js以"Native"调用：朗读文字、停止朗读、写评论(结果回到WebViewActivity的requestCode 0)
 */
public class JavaScriptBridge {
    private Activity activity;
    private WebView webView;
    private VoiceUtil voiceUtil;

    public JavaScriptBridge(Activity activity, WebView webView, VoiceUtil voiceUtil) {
        this.activity = activity;
        this.webView = webView;
        this.voiceUtil = voiceUtil;
    }

    // js的调用不在主线程，交给WebView所在的主线程执行
    @JavascriptInterface
    public void speak(final String text) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                voiceUtil.setData(text);
                voiceUtil.read();
            }
        });
    }

    @JavascriptInterface
    public void stopSpeak() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                voiceUtil.stopSpeaking();
            }
        });
    }

    @JavascriptInterface
    public void writeComment(final String newsId) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, NewsWriteCommentActivity.class);
                intent.putExtra("newsId", newsId);
                activity.startActivityForResult(intent, 0);
            }
        });
    }
}
