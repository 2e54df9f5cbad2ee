/*
 * Shows the paged, pull-to-refresh video list, always requesting the fixed video category and
 * following a cache-then-network flow. getNewsData serializes the request into a cache key, shows
 * cached items on the first load, and hands fresh or cached results to onLoadFinish. onLoadFinish
 * clears or appends newsList and moves the newsId cursor to the last item. Pull-down resets the
 * cursor to reload the first page, while pull-up continues after the last item. Playback is
 * released whenever the fragment pauses, and a broadcast receiver updates comment counts while the
 * view exists.
 */
package com.tallavex.blch.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.NewsListReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.news.NewsListRes;
import com.tallavex.blch.news.adapter.VideoNewsAdapter;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.news.dbhelp.NewsCache;
import com.tallavex.blch.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.wzlue.videoplayerlib.MyVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * @Description:视频Page
 */
public class VideoFragment extends Fragment {

    private PullToRefreshListView listView;
    private VideoNewsAdapter newsAdapter;
    private TextView nodataView;
    private final int pageSize = 10;

    /**
     * Paging cursor; empty requests the first page, otherwise it holds the last shown item's id.
     */
    private String newsId = "";

    private List<NewsInfo> newsList = new ArrayList<>();

    private NewsIsReadDao isReadDao;
    private NewsCache newsCache;
    /**
     * Set from setUserVisibleHint and used so toasts appear only on the visible page.
     */
    private boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_recommend_fragment, container, false);

        initViews(v);
        setListener();
        init();

        getNewsData(true, "");

        // Paired with unregisterReceiver in onDestroyView.
        getActivity().registerReceiver(commentReceiver, new IntentFilter("ACTION_NEWS_COMMENTS"));

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player when the page leaves the foreground, so video does not keep playing
        // off screen.
        MyVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(commentReceiver);
        // Lets the adapter release its own resources before the view is torn down.
        newsAdapter.onDestory();
        super.onDestroyView();
    }

    private void initViews(View v) {
        listView = v.findViewById(R.id.news_recommend_listview);
        // Pull-up is enabled later by onLoadFinish once at least a full page is listed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        newsAdapter = new VideoNewsAdapter(getActivity());
        listView.setAdapter(newsAdapter);
        nodataView = v.findViewById(R.id.tvNoMsg);
    }

    private void setListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // An empty cursor makes onLoadFinish replace the list instead of appending.
                newsId = "";
                getNewsData(false, newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNewsData(false, newsId);
            }
        });
    }

    private void init() {
        isReadDao = new NewsIsReadDao(getActivity());
        newsCache = new NewsCache(getActivity());
    }

    /**
     * Swaps newsList for the cached list object when one exists for the key; otherwise nothing
     * changes.
     */
    private void loadFromCache(String newsID) {
        List<NewsInfo> list = newsCache.getCache(newsID);
        if (list != null) {
            newsList = list;
            newsAdapter.setList(newsList);
            nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void getNewsData(boolean isfirst, final String newsID) {
        NewsListReq listReq = new NewsListReq();
        listReq.pageSize = pageSize + "";
        listReq.newsId = newsID;
        listReq.newsCatagoryId = "17";//视频分类
        listReq.version = DeviceUtil.getVersionCode(getActivity()) + "";
        // The serialized parameters are the cache key, so each cursor and app version has its own
        // cached page.
        final String cacheKey = new OkHttpUtil().getParams(listReq);
        if (isfirst)
            loadFromCache(cacheKey);

        new OkHttpUtil().doGet(listReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (null == getActivity() || getActivity().isFinishing())
                    return;

                if (!DeviceUtil.isNetworkConnected(getActivity()) && isVisible) {
                    Util.showToast(getActivity(), "网络没有连接，请检查网络");
                }

                // On failure the cached copy of this same request is shown, cleared or appended
                // according to the current cursor.
                listView.onRefreshComplete();
                List<NewsInfo> list = newsCache.getCache(cacheKey);
                if (list != null) {
                    onLoadFinish(list);
                } else {
                    nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (null == getActivity() || getActivity().isFinishing())
                    return;

                listView.onRefreshComplete();
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<NewsListRes> res = JsonObjResponse.newInstance(NewsListRes.class, response);
                    // A response that parses to nothing leaves the list and the no-data view
                    // unchanged.
                    if (res != null && res.jsonObj != null) {
                        if (null != res.jsonObj.list && !res.jsonObj.list.isEmpty()) {
                            // Recording the requested cursor first means a first-page reply clears
                            // the list inside onLoadFinish.
                            newsId = newsID;
                            newsCache.addCache(cacheKey, res.jsonObj.list);
                            onLoadFinish(res.jsonObj.list);
                        } else {
                            // Only later pages report the end of the list; an empty first page
                            // just toggles the no-data view.
                            if (!newsID.equals("") && isVisible) {
                                Util.showToast(getActivity(), "没有更多了");
                            }
                            nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                } else {
                    if (!DeviceUtil.isNetworkConnected(getActivity()) && isVisible) {
                        Util.showToast(getActivity(), "网络没有连接，请检查网络");
                    }
                }
            }
        });
    }

    /**
     * For example, 10 items loaded sets newsId to the tenth item's id with mode BOTH, while 6
     * items keeps pull-down only.
     */
    private void onLoadFinish(List<NewsInfo> list) {
        if (newsId.equals("")) {
            newsList.clear();
        }
        newsList.addAll(list);
        newsAdapter.setList(newsList);
        if (newsList.size() > 0) {
            newsId = newsList.get(newsList.size() - 1).newsId;
        }

        nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        // Uses the total count, so once 10 items are listed pull-up stays available.
        if (newsList.size() < pageSize) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    //收到append评论消息后，会发送广播刷新列表
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count defaults to 0; an empty id means there is no item to update.
            String newsId = intent.getStringExtra("newsId");
            int commentCount = intent.getIntExtra("commentCount", 0);

            if (TextUtils.isEmpty(newsId)) {
                return;
            }

            // Updates and redraws every entry with the matching id.
            for (int i = 0; i < newsList.size(); i++) {
                NewsInfo info = newsList.get(i);
                if (info.newsId.equals(newsId)) {
                    info.commentCount = commentCount;
                    newsAdapter.refreshItem(i, info);
                }
            }
        }
    };
}
