/*
 * Shows a web page in a WebView, using the URL and title passed in by the launching intent, and
 * sets up the title bar's right button according to the "comeFrom" extra. onCreate reads the
 * extras and wires up the views in init, then loadWebview configures the settings, exposes a
 * bridge object to page scripts, starts the load and installs the clients. Those clients drive the
 * progress bar, a timeout toast, the title text and a local error page. On news pages the share
 * dialog also changes the page font size through JavaScript calls, and the chosen level is kept in
 * curFontSize. Returning from a request-code-0 activity refreshes the page's comments and
 * broadcasts the latest comment count, while Back steps through WebView history before closing.
 */
package com.tallavex.blch.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.NewsDetailReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.NewsShareDialog;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.set.share.ShareDialogView;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;

import okhttp3.Call;

public class WebViewActivity extends BaseActivity {

    private TitleModule titleModule;
    private WebView webview;
    private ProgressBar progressBar;
    /**
     * Delay in milliseconds: 30 * 1000 = 30000, so the toast appears 30 s after onPageStarted
     * unless onPageFinished removes message 0 first.
     */
    private static final int TIME_OUT = 30 * 1000;
    private TextView loadView;
    private String url;
    private String title;
    private VoiceUtil voiceUtil;
    private String newsId, newsImage, newsShare;
    /**
     * Starts as an empty string, so the equals checks in init do not hit null when the extra is
     * absent.
     */
    private String comeFrom = "";
    /**
     * Font level last sent to the page: 1 small, 2 middle, 3 big. It starts at 1, and because a
     * new dialog is built on every tap, this field is what carries the selection from one dialog
     * to the next.
     */
    private int curFontSize = 1;

    // Shows a network error toast when a page has not finished loading within TIME_OUT
    private Handler timeOutHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(WebViewActivity.this, "网络连接异常", Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
        loadWebview(url);
    }

    private void init() {
        // This reads through getExtras(), unlike the other extras, which use getStringExtra and
        // come back null when missing; title, newsId, newsImage and newsShare may therefore be
        // null.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getStringExtra("title");
        newsId = getIntent().getStringExtra("newsId");
        newsImage = getIntent().getStringExtra("newsImage");
        newsShare = getIntent().getStringExtra("newsShare");
        if (getIntent().hasExtra("comeFrom")) {
            comeFrom = getIntent().getStringExtra("comeFrom");
        }
        webview = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        titleModule = new TitleModule(this, webview, "");
        voiceUtil = new VoiceUtil(this);
        loadView = (TextView) findViewById(R.id.loading);
        // Only "news" and "tableNotice" get a right button; any other value leaves the title empty
        // until onReceivedTitle supplies one.
        if (comeFrom.equals("news")) {
            titleModule.setTitle("资讯详情");
            titleModule.setRightbuttonVisible(true);
            titleModule.setRightButtonOnClickListenter(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewsShareDialog shareDialog = new NewsShareDialog(mContext, title, newsShare,
                            newsImage);
                    shareDialog.setShowFontSetting(true);
                    shareDialog.setFontSize(curFontSize);
                    shareDialog.setFontSizeListener(new NewsShareDialog.FontSizeListener() {

                        @Override
                        public void onSmallSize() {
                            // Calls a fontSize function that the loaded page must define;
                            // curFontSize is updated right after so the next dialog opens on this
                            // level.
                            webview.loadUrl("javascript: fontSize(1)");
                            curFontSize = 1;
                        }

                        @Override
                        public void onMiddleSize() {
                            webview.loadUrl("javascript: fontSize(2)");
                            curFontSize = 2;
                        }

                        @Override
                        public void onBigSize() {
                            webview.loadUrl("javascript: fontSize(3)");
                            curFontSize = 3;
                        }
                    });
                    shareDialog.show();
                }
            });

        } else if (comeFrom.equals("tableNotice")) {
            titleModule.setRightbuttonVisible(true);
            titleModule.setRightButonImageResourseOnclick(R.mipmap.motion_share, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shares the title and URL this activity was started with, not the page the
                    // WebView currently shows.
                    new ShareDialogView(mContext, title, url).show();
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void loadWebview(String url) {
        // Only warns: loading still goes ahead, and with the cache mode below a cached copy may
        // still appear.
        if (!Util.isNetworkConnected(this)) {
            Toast.makeText(this, "网络没有连接", Toast.LENGTH_SHORT).show();
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setTextZoom(100);

        webSettings.setAppCachePath(this.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);

        final String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        webSettings.setDomStorageEnabled(true);

        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        // The bridge is registered under the name Native, so page scripts reach its exposed
        // methods as window.Native.
        webview.addJavascriptInterface(new JavaScriptBridge(this, webview, voiceUtil), "Native");

        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                // Removing before sending means a redirect or a new load restarts the 30 s window
                // instead of queuing a second toast.
                timeOutHandler.removeMessages(0);
                timeOutHandler.sendEmptyMessageDelayed(0, TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                timeOutHandler.removeMessages(0);
            }

            // Every reported load error swaps in the bundled failure page; onReceivedTitle
            // recognises that page when its title arrives as "load_failed.html".
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                showError();
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty or null title clears the bar rather than leaving the previous page's
                // title in place.
                if (TextUtils.isEmpty(title)) {
                    titleModule.setTitle("");
                } else {
                    if (title.equals("load_failed.html")) {
                        // Clearing history after the failure page loads means Back then finishes
                        // the activity instead of going back to the URL that failed.
                        webview.clearHistory();
                        titleModule.setTitle("");
                    } else {
                        titleModule.setTitle(title);
                    }
                }
                // The loading text is hidden once any title arrives, or earlier through showError.
                loadView.setVisibility(View.GONE);
            }

            // Every page alert is handled here: result.confirm() releases the waiting script, and
            // returning true stops the WebView from showing its own dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Opens the Huawei system manager if installed, otherwise shows the alert text as a toast
                if (Util.isAvilible(mActivity, "com.huawei.systemmanager")) {
                    Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(
                            "com.huawei.systemmanager");

                    mActivity.startActivity(intent);
                } else {
                    Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                }
                result.confirm();
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        };

        webview.setWebChromeClient(wvcc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK is handled. "code" defaults to 0 when missing, so a
        // returned code of 5 builds "javascript:reFreshNewsComment(+5) " and then fetches fresh
        // details.
        if (resultCode == RESULT_OK && requestCode == 0) {
            int code = data.getIntExtra("code", 0);
            webview.loadUrl("javascript:reFreshNewsComment(+" + code + ") ");
            getNewsDetails();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView's history and closes the activity only when there is
            // nothing left to go back to; either way, returning true consumes the key.
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Speech started through the bridge's VoiceUtil is stopped whenever the activity leaves
        // the foreground.
        if (voiceUtil != null && voiceUtil.isSpeaking()) {
            voiceUtil.stopSpeaking();
        }
    }

    private void getNewsDetails() {
        // With a null or empty newsId no request is sent; a failed request is silently dropped by
        // onError.
        if (!TextUtils.isEmpty(newsId)) {
            NewsDetailReq req = new NewsDetailReq();
            req.newsId = newsId;
            OkHttpUtil http = new OkHttpUtil();
            http.doPost(req, new OkHttpCallBack() {

                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (response != null && response.isSuccess()) {
                        // The response body is parsed into NewsInfo, and both the wrapper and its
                        // object must be non-null before commentCount is read.
                        JsonObjResponse<NewsInfo> res = JsonObjResponse.newInstance(NewsInfo.class, response);
                        if (res != null && res.jsonObj != null) {
                            int commentCount = res.jsonObj.commentCount;
                            // Broadcasts the news ID together with its new count, for example
                            // newsId "42" with commentCount 12, so that any receiver registered
                            // for this action can update its list.
                            Intent intent = new Intent("ACTION_NEWS_COMMENTS");
                            intent.putExtra("newsId", newsId);
                            intent.putExtra("commentCount", commentCount);
                            sendBroadcast(intent);
                        }
                    }
                }
            });
        }
    }

    private void showError() {
        // Loads from the app's assets, so it works without a network; this does not clear history,
        // and that happens later in onReceivedTitle.
        webview.loadUrl("file:///android_asset/help/load_failed.html");
        loadView.setVisibility(View.GONE);
    }
}
