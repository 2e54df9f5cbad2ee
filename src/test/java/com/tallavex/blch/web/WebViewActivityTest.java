package com.tallavex.blch.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavex.blch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String comeFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", "http://app.example/app/notice/1.html");
        intent.putExtra("title", "停水通知");
        intent.putExtra("comeFrom", comeFrom);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheUrlShowsThePageTitleAndSharesBySms() {
        WebViewActivity activity = open("tableNotice");
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://app.example/app/notice/1.html", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "小区公告");
        assertEquals("小区公告", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        activity.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("停水通知 http://app.example/app/notice/1.html", sms.getStringExtra("sms_body"));
    }

    @Test
    public void newsShareDialogSetsThePageFontSize() {
        WebViewActivity activity = open("news");
        WebView webView = activity.findViewById(R.id.webview);
        activity.findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_font_linear).getVisibility());
        assertTrue(dialog.findViewById(R.id.share_font_small).isSelected());
        dialog.findViewById(R.id.share_font_big).performClick();
        assertEquals("javascript: fontSize(3)", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_font_big).isSelected());
    }

    @Test
    public void browserStartPageOpensASite() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.navigation_grid);
        grid.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.baidu.com", page.getStringExtra("url"));
        assertEquals("百度", page.getStringExtra("title"));
    }
}
