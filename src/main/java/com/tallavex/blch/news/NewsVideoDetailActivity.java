/*
 * Shows one video news item from the Serializable NewsInfo passed in the launching Intent, with a
 * player sized to the screen width, a list header with the item's details, and a pull-up paged
 * comment list below it. onCreate reads the item, builds the views and listeners, then fetches the
 * first comment page; initView also starts the playback and a detail refresh. newsBean,
 * commentList and the commentId paging cursor are shared by the network callbacks, which run only
 * while the activity is not finishing. Comment and play counts that change here are announced to
 * other components through broadcasts.
 */
package com.tallavex.blch.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.CommentDelReq;
import com.tallavex.blch.network.request.news.CommentListReq;
import com.tallavex.blch.network.request.news.NewsDetailReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.adapter.NewsCommentAdapter;
import com.tallavex.blch.news.bean.NewsCommentInfo;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.wzlue.videoplayerlib.MyVideoPlayer;
import com.wzlue.videoplayerlib.VideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 视频资讯播放页
 */

public class NewsVideoDetailActivity extends BaseActivity implements View.OnClickListener{
    private NewsInfo newsBean;
    /**
     * Extra key under which the launching Intent must carry a Serializable NewsInfo; without it
     * the activity finishes at once.
     */
    public static final String INTENT_DATA = "data";
    @BindView(R.id.videoplayer) VideoPlayerStandard videoPlayer;
    @BindView(R.id.list) PullToRefreshListView listView;
    @BindView(R.id.bottom_tools) NewsBottomView bottomView;

    TextView titleView;
    TextView comeFromView;
    TextView timeView;
    TextView playCount;
    TextView commentLabel; //评论
    View nocommentView;

    private LoadDataDialogView loadDataDialogView;
    private List<NewsCommentInfo> commentList = new ArrayList<>();
    NewsCommentAdapter commentAdapter;
    /**
     * Paging cursor: the id of the last comment loaded so far, or empty before any comment is
     * loaded, which makes the next request fetch the first page.
     */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_video);
        ButterKnife.bind(this);
        initIntent();
        // initIntent has already called finish when the extra was absent, so setup stops here to
        // keep views from being filled from a null item.
        if (newsBean == null) {
            return;
        }
        initView();
        initListener();
        loadComments("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen loses the foreground, so video does not keep running
        // behind another activity.
        MyVideoPlayer.releaseAllVideos();
    }


    private void initIntent() {
        newsBean = (NewsInfo) getIntent().getSerializableExtra(INTENT_DATA);
        if(newsBean == null) {
            finish();
        }
    }

    private void initView() {
        loadDataDialogView = new LoadDataDialogView(this, "加载中...");
        // The detail views live in a separate layout that becomes the list's header row, so they
        // scroll together with the comments.
        View detailView = LayoutInflater.from(this).inflate(R.layout.news_video_head, null);
        titleView = (TextView) detailView.findViewById(R.id.title);
        comeFromView = (TextView) detailView.findViewById(R.id.comefrom);
        timeView = (TextView) detailView.findViewById(R.id.time);
        playCount = (TextView) detailView.findViewById(R.id.play_count);
        commentLabel = (TextView) detailView.findViewById(R.id.comment_label);
        nocommentView = detailView.findViewById(R.id.no_comment);
        // Only pulling up from the end is enabled, which is how the next comment page is
        // requested; onLoadFinish switches this mode later.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getRefreshableView().addHeaderView(detailView);
        commentAdapter = new NewsCommentAdapter(this);
        listView.setAdapter(commentAdapter);
        titleView.setText(newsBean.title);
        comeFromView.setText(newsBean.newsFrom);
        timeView.setText(newsBean.createTime);
        // Fills the fields from the passed item first; refreshDetail later overwrites the time,
        // counts and like state with server values.
        playCount.setText(newsBean.clickCount + "次播放");
        bottomView.setNews(newsBean);
        initVideoView();
        refreshDetail();
    }

    private void initVideoView() {

        // Keeps a 16:9 frame at full screen width, for example 1080 px wide gives (int)(1080 ×
        // 0.5625) = 607 px high.
        int width = getResources().getDisplayMetrics().widthPixels;
        float factor  = 9f/16.0f;
        int height = (int) (width * factor);

        // The cast assumes the player's parent in the layout is a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        videoPlayer.setLayoutParams(lp);

        videoPlayer.setUp(newsBean.videoUrl, "");
        Picasso.with(mContext).load(newsBean.img).into(videoPlayer.thumbImageView);
        videoPlayer.autoStartPlay();
    }

    private void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes the current cursor so the server returns the comments after the last one
                // already shown.
                loadComments(commentId);
            }
        });
        commentAdapter.setCommentDelListener(new NewsCommentAdapter.CommentDelListener() {
            @Override
            public void onClickDel(int position) {
                deleteComment(position);
            }
        });
    }


    /**
     * Fetches one page of up to 10 comments after the comment id cId, where an empty cId means the
     * first page. A non-empty first page replaces commentList, while a later page is appended to
     * it. An empty or unparsable page leaves the list as it is, and on a later page the user sees
     * a no-more toast. Every completed request ends the pull-to-refresh spinner.
     */
    private void loadComments(final String cId) {
        CommentListReq req = new CommentListReq();
        req.pageSize = "10";
        req.commentId = cId;
        req.newsId = newsBean.newsId;
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if(!isFinishing()) {
                    listView.onRefreshComplete();
                    Util.showToast(NewsVideoDetailActivity.this, "评论加载失败");
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if(!isFinishing()) {
                    listView.onRefreshComplete();
                    if (response != null && response.isSuccess()) {
                        List<NewsCommentInfo> list = null;
                        try {
                            if (response.getJsonString() != null) {
                                Gson gson = new Gson();
                                // Parses the response body as a JSON array of comments; a parse
                                // failure is caught and leaves list null, so it is treated like an
                                // empty page.
                                list = gson.fromJson(response.getJsonString(),
                                        new TypeToken<List<NewsCommentInfo>>() {
                                        }.getType());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (list != null && !list.isEmpty()) {
                            if (cId.equals("")) {
                                commentList.clear();
                            }
                            commentList.addAll(list);
                            commentAdapter.setList(commentList);
                            onLoadFinish();
                        } else {
                            if (!cId.equals("")) {
                                Util.showToast(NewsVideoDetailActivity.this, "没有更多了");
                            }
                            onLoadFinish();
                        }
                    } else {
                        Util.showToast(NewsVideoDetailActivity.this, "评论加载失败");
                    }
                }
            }
        });
    }

    /**
     * Updates the empty-state view, pull mode and paging cursor from commentList. With no comments
     * it shows the no-comment view and disables pulling; otherwise it stores the last comment's id
     * as the next cursor. For example, after a first page of 10 comments, the next pull-up asks
     * for the comments after the tenth one.
     */
    private void onLoadFinish() {
        if(commentList.isEmpty()) {
            nocommentView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            nocommentView.setVisibility(View.GONE);
            commentId = commentList.get(commentList.size() - 1).commentId;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 is RESULT_CANCELED, so only results that were not cancelled are
        // handled.
        if (resultCode != 0) {
            switch (requestCode) {
                case 100:
                    // A result for request code 100 reloads the comments from the first page and
                    // raises the local comment count by one before announcing it.
                    loadComments("");
                    newsBean.commentCount += 1;
                    sendCommentsBroadcast(newsBean.commentCount);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Confirms with a dialog and then asks the server to delete the comment at the given index in
     * commentList. Only a successful response removes it locally, refreshes the empty state and
     * cursor, and lowers the count; the server's message is shown either way.
     */
    private void deleteComment(final int position) {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setButtonText("删除", "取消");
        dialog.setContentText("确定删除这条评论？");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
                loadDataDialogView.show();
                CommentDelReq req = new CommentDelReq();
                req.commentId = commentList.get(position).commentId;
                new OkHttpUtil().doPost(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(!isFinishing()) {
                            loadDataDialogView.dismiss();
                            Util.showToast(mContext, "删除失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if(!isFinishing()) {
                            loadDataDialogView.dismiss();
                            if (response == null) {
                                Util.showToast(mContext, "删除失败，请稍后重试");
                            } else {
                                if (response.isSuccess()) {
                                    commentList.remove(position);
                                    commentAdapter.setList(commentList);
                                    onLoadFinish();
                                    // The count never goes below zero; for example a count of 0
                                    // stays 0 instead of becoming -1.
                                    newsBean.commentCount = Math.max(newsBean.commentCount - 1, 0);
                                    sendCommentsBroadcast(newsBean.commentCount);
                                }
                                Util.showToast(mContext, response.msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.getDialog().show();
    }

    /**
     * Fetches the current details of this item and copies its counts, time and like state into
     * newsBean, then updates the header and bottom bar. Errors are ignored, so the values from the
     * Intent stay on screen.
     */
    private void refreshDetail() {
        NewsDetailReq req = new NewsDetailReq();
        req.newsId = newsBean.newsId;
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<NewsInfo> res = JsonObjResponse.newInstance(NewsInfo.class, response);
                        if (res != null && res.jsonObj != null) {

                            // One is added to the server's play count to include the playback
                            // started on this screen, for example 41 is shown as "42次播放".
                            newsBean.clickCount = (res.jsonObj.clickCount + 1);
                            newsBean.commentCount = res.jsonObj.commentCount;
                            newsBean.likeCount = res.jsonObj.likeCount;
                            newsBean.createTime = res.jsonObj.createTime;
                            newsBean.isLike = res.jsonObj.isLike;

                            timeView.setText(newsBean.createTime);
                            playCount.setText(newsBean.clickCount + "次播放");
                            bottomView.setNews(newsBean);
                            // Sends the whole updated item so that listeners can update their own
                            // copy of the play count.
                            Intent intent = new Intent("ACTION_VIDEO_PLAYCOUNT");
                            intent.putExtra("news", newsBean);
                            sendBroadcast(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Announces the new comment count for this item so that other screens can show the same
     * number.
     */
    private void sendCommentsBroadcast(int count) {
        Intent intent = new Intent("ACTION_NEWS_COMMENTS");
        intent.putExtra("newsId", newsBean.newsId);
        intent.putExtra("commentCount", count);
        sendBroadcast(intent);
    }
}
