/*
 * Shows one news item as a swipeable gallery of images with a caption, like and comment counters,
 * a comment entry and a share menu. onCreate builds the views, registers ComentReceiver and then
 * calls loadData. loadData reads the NewsInfo extra and requests the item by newsId. On success it
 * fills the counters and turns the "content" JSON array into one TouchImageView per entry for the
 * pager, and page changes then re-caption through showText. comentNum is shared by the server
 * reply, the write-comment result and the receiver, and each local change is rebroadcast by
 * updateComentNum.
 */
package com.tallavex.blch.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.ClickLikeReq;
import com.tallavex.blch.network.request.news.NewsBigViewReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.adapter.BigViewPagerAdapter;
import com.tallavex.blch.news.bean.BigPicListInfo;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.TouchImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so that selecting a page drives the caption; only
 * onPageSelected does any work.
 */
public class BigViewActivity extends BaseActivity implements View.OnClickListener, android.support.v4.view.ViewPager.OnPageChangeListener {
    private List<TouchImageView> viewList;
    private BigViewPagerAdapter mAdapter;
    private ViewPager view_pager;
    private TextView content;
    private ScrollView new_scroll;
    private ImageView new_bigview_back;
    private TextView news_comment_num;
    private ImageView news_zan;
    private TextView news_zan_num;
    /**
     * zanNum is set only from the detail reply and then raised by one on each successful like;
     * comentNum starts from the intent extra and is overwritten by the reply.
     */
    private int zanNum, comentNum;
    private String newsId;//新闻id
    private ImageView new_bigview_menu;
    private RelativeLayout news_null;
    private RelativeLayout news_layout;
    private ComentReceiver mReceiver;
    /**
     * Null until loadData reads the intent, which the offline branch skips, so clickMune must
     * check it; its isLike is refreshed from the server reply.
     */
    private NewsInfo info;
    // 评论更新
    public static final String COMENT_UPDATE = "com.tallavex.blch.coment_update";

    // 评论删除
    public static final String COMENT_DOWN = "com.tallavex.blch.coment_down";

    /**
     * One entry per pager page, in the same order as viewList; showText indexes it by page
     * position.
     */
    private List<BigPicListInfo> retList;//存放图片描述;
    private ScrollView news_scrollview;//整个描述界面
    private RelativeLayout news_input_layot;//输入评论的界面

    /**
     * Counts at or above this show as MAX_NUM_STRING in the comment paths and the initial like
     * display, while netLikeClick compares with <=, so there a like count of exactly 999 still
     * shows as the number.
     */
    private static final int MAX_NUM = 999;

    private static final String MAX_NUM_STRING = "999+";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_view);
        initView();
    }

    private LoadDataDialogView loadDataDialogView;

    private void initView() {
        // Shown before any work starts; loadData dismisses it in its offline branch and in both
        // network callbacks.
        loadDataDialogView = new LoadDataDialogView(this, "加载中...");
        loadDataDialogView.show();

        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // 图片集
        viewList = new ArrayList<TouchImageView>();
        content = (TextView) findViewById(R.id.bit_view_content);
        new_scroll = (ScrollView) findViewById(R.id.news_scrollview);
        news_zan_num = (TextView) findViewById(R.id.news_zan_num);
        news_comment_num = (TextView) findViewById(R.id.news_comment_num);

        new_bigview_back = (ImageView) findViewById(R.id.new_bigview_back);
        new_bigview_back.setOnClickListener(this);
        news_input_layot = (RelativeLayout) findViewById(R.id.news_input_layout);
        news_scrollview = (ScrollView) findViewById(R.id.news_scrollview);

        //选择页监听
        view_pager.setOnPageChangeListener(this);
        TextView big_view_comment_input = (TextView) findViewById(R.id.big_view_comment_input);
        big_view_comment_input.setOnClickListener(this);

        news_zan_num.setOnClickListener(this);

        news_zan = (ImageView) findViewById(R.id.news_zan);
        news_zan.setOnClickListener(this);
        news_zan_num.setOnClickListener(this);

        ImageView news_comment = (ImageView) findViewById(R.id.news_comment);
        news_comment_num.setOnClickListener(this);
        news_comment.setOnClickListener(this);

        // 菜单
        new_bigview_menu = (ImageView) findViewById(R.id.new_bigview_menu);
        new_bigview_menu.setOnClickListener(this);

        news_layout = (RelativeLayout) findViewById(R.id.news_layout);
        news_null = (RelativeLayout) findViewById(R.id.news_null);

        //广播的注册
        initReceiver();
        //初始化数据
        loadData();
        final LinearLayout temp_layout = (LinearLayout) findViewById(R.id.temp_layout);
        // 拦截点击，不向下传递
        temp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The receiver registered here is unregistered in onDestroy; the two calls must stay paired,
     * because Android throws when unregistering a receiver that is not registered.
     */
    private void initReceiver() {
        mReceiver = new ComentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(COMENT_UPDATE);
        filter.addAction(COMENT_DOWN);
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    //数据的初始化

    private void loadData() {
        // 没有网络
        if (!Util.isNetworkConnected(BigViewActivity.this)) {
            news_null.setVisibility(View.VISIBLE);
            news_layout.setVisibility(View.GONE);
            loadDataDialogView.dismiss();
            ((TextView) findViewById(R.id.news_null_text)).setText("网络没有连接，请稍后重试");
            return;
        }
        // 网络请求
        NewsBigViewReq req = new NewsBigViewReq();
        // Callers must put a NewsInfo under the "info" extra; getExtras() returns null when the
        // intent has no extras, and this line would then throw.
        info = (NewsInfo) getIntent().getExtras().get("info");
        newsId = info.newsId;
        comentNum = info.commentCount;
        if (info.isLike == 1) {
            news_zan.setImageResource(R.mipmap.ic_newsdetails_gooded);
        } else {
            news_zan.setImageResource(R.mipmap.zan);
        }

        // Without an id no request is sent.
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        req.newsId = newsId;

        OkHttpUtil ok = new OkHttpUtil();
        ok.doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The reply can arrive after the screen has started closing, so views are not
                // touched in that case; the same guard appears in every callback.
                if (isFinishing()) {
                    return;
                }
                loadDataDialogView.dismiss();
                news_null.setVisibility(View.VISIBLE);
                news_layout.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.news_null_text)).setText("请求失败，请稍后重试");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing()) {
                    return;
                }
                loadDataDialogView.dismiss();
                // A failed reply only closes the dialog, which leaves the layout without images or
                // counts.
                if (response == null || !response.isSuccess()) {
                    return;
                }
                try {
                    LayoutInflater inflater = getLayoutInflater();
                    JSONObject obj = new JSONObject(response.getJsonString());
                    info.isLike = obj.getInt("isLike");
                    comentNum = obj.getInt("commentCount");
                    // Worked example: commentCount 0 hides the counter, 12 shows "12", and 999 or
                    // more shows "999+".
                    if (comentNum > 0) {
                        news_comment_num.setVisibility(View.VISIBLE);
                        if (comentNum < MAX_NUM) {
                            news_comment_num.setText(String.valueOf(comentNum));
                        } else {
                            news_comment_num.setText(MAX_NUM_STRING);
                        }
                    } else {
                        news_comment_num.setVisibility(View.GONE);
                    }
                    zanNum = obj.getInt("likeCount");
                    // Unlike the comment counter, the like counter is shown even when it is 0.
                    news_zan_num.setVisibility(View.VISIBLE);
                    if (zanNum < MAX_NUM) {
                        news_zan_num.setText(String.valueOf(zanNum));
                    } else {
                        news_zan_num.setText(MAX_NUM_STRING);
                    }

                    if (info.isLike == 1) {
                        news_zan.setImageResource(R.mipmap.ic_newsdetails_gooded);
                    } else {
                        news_zan.setImageResource(R.mipmap.zan);
                    }

                    // content is itself a JSON array string, which Gson parses into BigPicListInfo
                    // objects through a TypeToken; a null or empty result leaves the pager without
                    // an adapter.
                    retList = new Gson().fromJson(obj.getString("content"), new TypeToken<List<BigPicListInfo>>() {
                    }.getType());
                    if (retList != null && retList.size() > 0) {
                        int size = retList.size();
                        for (int i = 0; i < size; i++) {
                            retList.get(i).getImg();
                            // Each tap on an image toggles the overlay controls, and the back
                            // button's visibility serves as the current on/off state.
                            final TouchImageView view = (TouchImageView) inflater.inflate(R.layout.bit_view, null);
                            viewList.add(view);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (new_bigview_back.getVisibility() == View.VISIBLE) {
                                        setViewVisibile(View.GONE);
                                    } else {
                                        setViewVisibile(View.VISIBLE);
                                    }
                                }
                            });
                        }
                        //加载第一条数据
                        showText(0, size);
                        // The adapter receives both viewList and retList, so their indexes must
                        // line up one to one.
                        mAdapter = new BigViewPagerAdapter(getApplicationContext(), viewList, retList);
                        view_pager.setAdapter(mAdapter);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //显示或隐藏图片上方的控件
    private void setViewVisibile(int state) {
        new_bigview_back.setVisibility(state);
        news_input_layot.setVisibility(state);
        new_bigview_menu.setVisibility(state);
        news_scrollview.setVisibility(state);
    }

    private void showText(int postion, int size) {
        // Builds the page number, "/", the page total, two backspace characters and then the
        // description. For example, position 0, size 5 and desc "A" give "1/5\b\bA", which is 7
        // characters long.
        String str = (postion + 1) + "/" + size + "" + "\b\b" + retList.get(postion).getDesc();
        SpannableString styledText = new SpannableString(str);
        int temp = 1;
        // The 1-based page number has two digits from page 10 on, so style0 then covers two
        // characters instead of one.
        if (postion >= 9) {
            temp = 2;
        }
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, temp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // style1 covers the range [temp, length-1); in the "1/5\b\bA" example, style0 is [0,1) and
        // style1 is [1,6).
        styledText.setSpan(new TextAppearanceSpan(this, R.style.style1), temp, str.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(styledText, TextView.BufferType.SPANNABLE);
        // 设置高度
        if (content.getLineCount() > 3) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) new_scroll.getLayoutParams();
            float scale = getResources().getDisplayMetrics().density;
            linearParams.height = (int) (100 * scale + 0.5f);
            new_scroll.setLayoutParams(linearParams);
        } else {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) new_scroll.getLayoutParams();
            linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            new_scroll.setLayoutParams(linearParams);
        }
        // Resets the scroll position so each new caption starts at its top.
        new_scroll.scrollTo(0, 0);
    }

    //点击事件的重载
    @Override
    public void onClick(View v) {
        // Cases fall through on purpose: the comment icon and its count both open the list, and
        // the like icon and its count both start a like.
        switch (v.getId()) {
            case R.id.new_bigview_back:
                this.finish();
                break;
            case R.id.news_comment:
                // 进入评论列表
            case R.id.news_comment_num:
                jumpToBigViewComentList();
                break;
            case R.id.news_zan:
                // 点赞
            case R.id.news_zan_num:
                // Liking needs login; otherwise LoginActivity opens with channel 4, the same value
                // used by every login redirect in this screen.
                if (MyApplication.isLogin()) {
                    netLikeClick();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
                break;
            case R.id.new_bigview_menu:
                clickMune();
                break;
            case R.id.big_view_comment_input:
                if (TextUtils.isEmpty(newsId)) {
                    return;
                }

                if (MyApplication.isLogin()) {
                    Intent intent = new Intent(this, NewsWriteCommentActivity.class);
                    intent.putExtra("newsId", newsId);
                    // Request code 100 is the one onActivityResult checks before counting a new
                    // comment.
                    startActivityForResult(intent, 100);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    NewsShareDialog dialog;

    /**
     * 菜单点击事件
     */
    private void clickMune() {
        if (info == null) {
            return;
        }
        // The dialog is built once from info and then reused, so later changes to info do not
        // reach it; each menu tap toggles its visibility.
        if (dialog == null) {
            dialog = new NewsShareDialog(this, info.title, info.shareUrl, info.img);
            dialog.setShowFontSetting(false);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    // 点赞
    private void netLikeClick() {
        // No id means no request; this happens when loadData returned before setting newsId.
        if (TextUtils.isEmpty(newsId)) {
            return;
        }

        ClickLikeReq req = new ClickLikeReq();
        req.newsId = newsId;
        OkHttpUtil ok = new OkHttpUtil();
        ok.doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFinishing()) {
                    return;
                }
                Util.showToast(BigViewActivity.this, "请求失败，请稍后重试");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing()) {
                    return;
                }

                if (response == null) {
                    Util.showToast(BigViewActivity.this, "请求失败，请稍后重试");
                    return;
                }

                // The like count is not fetched again; each successful reply adds one locally, and
                // the server decides whether a repeated like is accepted.
                if (response.isSuccess()) {
                    zanNum++;
                    news_zan_num.setVisibility(View.VISIBLE);
                    if (zanNum <= MAX_NUM) {
                        news_zan_num.setText(String.valueOf(zanNum));
                    } else {
                        news_zan_num.setText(MAX_NUM_STRING);
                    }

                    Util.showToast(BigViewActivity.this, response.msg);
                    news_zan.setImageResource(R.mipmap.ic_newsdetails_gooded);
                } else {
                    String msg = response.msg;
                    if (TextUtils.isEmpty(msg)) {
                        Util.showToast(BigViewActivity.this, "请求失败，请稍后重试");
                    } else if (msg.startsWith("登录超时")) { // 提示重新登录
                        Intent intent = new Intent(BigViewActivity.this, LoginActivity.class);
                        intent.putExtra("channel", 4);
                        startActivity(intent);
                    } else {
                        Util.showToast(BigViewActivity.this, response.msg);
                    }
                }
            }
        });
    }

    // 进入评论列表界面
    private void jumpToBigViewComentList() {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        Intent it = new Intent();
        it.putExtra("newsId", newsId);
        it.setClass(this, BigViewComentListActivity.class);
        startActivity(it);
    }

    //添加评论之后的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 is RESULT_CANCELED, meaning no comment was posted, so nothing is
        // counted.
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 100) {
            comentNum++;
            news_comment_num.setVisibility(View.VISIBLE);
            if (comentNum < MAX_NUM) {
                news_comment_num.setText(String.valueOf(comentNum));
            } else {
                news_comment_num.setText(MAX_NUM_STRING);
            }
            updateComentNum();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //滑动处理
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    //选择改变之后的处理
    @Override
    public void onPageSelected(int position) {
        // Guards against page events before the list is loaded, since showText indexes retList.
        if (retList != null && retList.size() > 0) {
            showText(position, retList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps the counter in step with comments added or deleted in other screens: COMENT_UPDATE
     * adds one, like onActivityResult, and COMENT_DOWN subtracts one and hides the counter once
     * the count reaches 0 or less.
     */
    class ComentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(COMENT_UPDATE)) {
                comentNum++;
                news_comment_num.setVisibility(View.VISIBLE);
                if (comentNum < MAX_NUM) {
                    news_comment_num.setText(String.valueOf(comentNum));
                } else {
                    news_comment_num.setText(MAX_NUM_STRING);
                }
                updateComentNum();
            } else if (intent.getAction().equals(COMENT_DOWN)) {
                comentNum--;
                if (comentNum > 0) {
                    news_comment_num.setVisibility(View.VISIBLE);
                    // On deletion the count is shown as a plain number, without the 999+ cap.
                    news_comment_num.setText(String.valueOf(comentNum));
                } else {
                    news_comment_num.setVisibility(View.GONE);
                }
                updateComentNum();
            }
        }

    }

    /**
     * 广播评论数的变化
     */

    private void updateComentNum() {
        // Sends the new count with the newsId under an action that ComentReceiver's filter does
        // not include, so this broadcast never triggers this screen's own receiver.
        Intent intent = new Intent("ACTION_NEWS_COMMENTS");
        intent.putExtra("newsId", newsId);
        intent.putExtra("commentCount", comentNum);
        sendBroadcast(intent);
    }
}
