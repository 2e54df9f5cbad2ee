package com.tallavex.blch.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.CommentDelReq;
import com.tallavex.blch.network.request.news.NewBigViewListrEeq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.adapter.NewsCommentAdapter;
import com.tallavex.blch.news.bean.NewsCommentInfo;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 大图新闻的评论列表：上拉加载下一页，写评论、删除自己的评论，
 * 评论数的变化以广播告诉大图页(BigViewActivity.COMENT_UPDATE/COMENT_DOWN)
 */
public class BigViewComentListActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private TextView noComentView;
    private NewsCommentAdapter adapter;
    private LoadDataDialogView loadDataDialogView;
    private List<NewsCommentInfo> comentList = new ArrayList<>();
    private String newsId;
    /** 已加载的最后一条评论id，空串表示从第一页加载 */
    private String commentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_view_coment_list);
        new TitleModule(this, "评论");
        newsId = getIntent().getStringExtra("newsId");
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        noComentView = (TextView) findViewById(R.id.big_view_no_coment);
        listView = (PullToRefreshListView) findViewById(R.id.big_view_coment_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapter = new NewsCommentAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComents(commentId);
            }
        });
        adapter.setCommentDelListener(new NewsCommentAdapter.CommentDelListener() {
            @Override
            public void onClickDel(int position) {
                deleteComent(position);
            }
        });
        findViewById(R.id.big_view_coment_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (MyApplication.isLogin()) {
                    intent.setClass(mContext, NewsWriteCommentActivity.class);
                    intent.putExtra("newsId", newsId);
                    startActivityForResult(intent, 100);
                } else {
                    intent.setClass(mContext, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                }
            }
        });
        loadComents("");
    }

    private void loadComents(final String cId) {
        NewBigViewListrEeq req = new NewBigViewListrEeq();
        req.newsId = newsId;
        req.pageSize = 10;
        req.commentId = cId;
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    listView.onRefreshComplete();
                    Util.showToast(mContext, "评论加载失败");
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing()) {
                    return;
                }
                listView.onRefreshComplete();
                if (response == null || !response.isSuccess() || response.getJsonString() == null) {
                    Util.showToast(mContext, "评论加载失败");
                    return;
                }
                List<NewsCommentInfo> list = new Gson().fromJson(response.getJsonString(),
                        new TypeToken<List<NewsCommentInfo>>() {
                        }.getType());
                if (cId.equals("")) {
                    comentList.clear();
                } else if (list.isEmpty()) {
                    Util.showToast(mContext, "没有更多了");
                }
                comentList.addAll(list);
                onLoadFinish();
            }
        });
    }

    private void onLoadFinish() {
        adapter.setList(comentList);
        if (comentList.isEmpty()) {
            noComentView.setVisibility(View.VISIBLE);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            noComentView.setVisibility(View.GONE);
            commentId = comentList.get(comentList.size() - 1).commentId;
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    private void deleteComent(final int position) {
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setButtonText("删除", "取消");
        dialog.setContentText("确定删除这条评论？");
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
                loadDataDialogView.show();
                final NewsCommentInfo info = comentList.get(position);
                CommentDelReq req = new CommentDelReq();
                req.commentId = info.commentId;
                new OkHttpUtil().doPost(req, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (!isFinishing()) {
                            loadDataDialogView.dismiss();
                            Util.showToast(mContext, "删除失败，请稍后重试");
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (isFinishing()) {
                            return;
                        }
                        loadDataDialogView.dismiss();
                        if (response == null) {
                            Util.showToast(mContext, "删除失败，请稍后重试");
                            return;
                        }
                        if (response.isSuccess()) {
                            comentList.remove(info);
                            onLoadFinish();
                            sendBroadcast(new Intent(BigViewActivity.COMENT_DOWN));
                        }
                        Util.showToast(mContext, response.msg);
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

    // 写评论返回：重新加载第一页，通知大图页评论数加一
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && data.getIntExtra("code", 1) == 0) {
            loadComents("");
            sendBroadcast(new Intent(BigViewActivity.COMENT_UPDATE));
        }
    }
}
