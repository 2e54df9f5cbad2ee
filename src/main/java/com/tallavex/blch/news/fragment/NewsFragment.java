/*
 * Displays a paged, pull-to-refresh list of news items for one category, showing cached items
 * first and then replacing or extending them with server pages. getNewsData builds a request whose
 * serialized parameters double as the cache key, and both its success and error paths funnel into
 * onLoadFinish. onLoadFinish merges the results into newsList and advances the newsId cursor. A
 * pull-down resets the cursor to empty to reload the first page, while a pull-up requests the page
 * after the last shown item. Tapping an item records it as read on a background thread and opens a
 * detail screen chosen by the item's type, and a broadcast receiver keeps comment counts in the
 * list current.
 */
package com.tallavex.blch.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.common.User;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.NewsListReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.news.NewsListRes;
import com.tallavex.blch.news.BigViewActivity;
import com.tallavex.blch.news.NewsVideoDetailActivity;
import com.tallavex.blch.news.adapter.CommonNewsAdapter;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.news.bean.NewsIsReadInfo;
import com.tallavex.blch.news.dbhelp.NewsCache;
import com.tallavex.blch.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.web.WebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * @Description:时讯、资讯精选page
 */
public class NewsFragment extends Fragment {

    private PullToRefreshListView listView;
    private CommonNewsAdapter newsAdapter;
    private TextView nodataView;
    /**
     * Items requested per page; onLoadFinish also compares the total list size to it to decide
     * whether pull-up loading is offered.
     */
    private final int pageSize = 10;

    /**
     * Backing list handed to the adapter; loadFromCache swaps in the cached list object, while
     * onLoadFinish clears or appends to whichever list is current.
     */
    private List<NewsInfo> newsList = new ArrayList<>();
    /**
     * Paging cursor: empty means the next request fetches the first page, otherwise it holds the
     * newsId of the last shown item so the server returns the following page.
     */
    private String newsId = "";
    private String catagoryId = "";
    /**
     * Mirrors setUserVisibleHint so toasts are only shown when this page is the one on screen.
     */
    private boolean isVisible;

    private NewsIsReadDao isReadDao;
    private NewsCache newsCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_recommend_fragment, container, false);
        // getInt returns 0 when the key is missing, so both an absent and a zero category send an
        // empty category id.
        if (getArguments() != null) {
            int id = getArguments().getInt("catagoryId");
            if (id == 0) {
                catagoryId = "";
            } else {
                catagoryId = String.valueOf(id);
            }
        }

        initViews(v);
        setListener();
        init();

        // The first load passes true so cached items for the first page appear before the network
        // reply arrives.
        getNewsData(true, "");

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view.
        getActivity().registerReceiver(commentReceiver, new IntentFilter("ACTION_NEWS_COMMENTS"));

        return v;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(commentReceiver);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    private void initViews(View v) {
        listView = v.findViewById(R.id.news_recommend_listview);
        // Starts with pull-down only; onLoadFinish switches to both directions once a full page is
        // listed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        newsAdapter = new CommonNewsAdapter(getActivity());
        listView.setAdapter(newsAdapter);

        nodataView = v.findViewById(R.id.tvNoMsg);
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Runs before the item is looked up, so the title turns grey even when the type
                // matches no case below.
                insertOrUpdateReadNews(position, view);

                // The click position is one ahead of the list index, so position 1 maps to
                // newsList.get(0).
                NewsInfo info = newsList.get(position - 1);
                switch (info.type) {
                    case 0:
                    case 3:
                        // Fallback sent when the package lookup fails; a package with no version
                        // name sends the text "null" instead.
                        String version_name = "1.4.0";
                        try {
                            PackageManager pm = getActivity().getPackageManager();
                            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
                            if (pi != null) {
                                version_name = pi.versionName == null ? "null" : pi.versionName;
                            }
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // The uid and version are appended with "&", so info.url must already
                        // carry a query string.
                        intent.putExtra("url", info.url +
                                "&uid=" + User.getInstance().getId() +
                                "&version=" + version_name);
                        intent.putExtra("title", info.title);
                        intent.putExtra("newsId", info.newsId);
                        intent.putExtra("newsImage", info.img);
                        intent.putExtra("newsShare", info.shareUrl);
                        intent.putExtra("comeFrom", "news");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent it = new Intent(getActivity(), NewsVideoDetailActivity.class);
                        it.putExtra("data", info);
                        startActivity(it);
                        break;
                    case 2:
                        Intent it2 = new Intent(getActivity(), BigViewActivity.class);
                        it2.putExtra("info", info);
                        startActivity(it2);
                        break;
                    // Items of other types are only marked read and open nothing.
                    default:
                        break;
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the cursor makes onLoadFinish replace the list rather than append to
                // it.
                newsId = "";
                getNewsData(false, newsId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the last shown item's id so the server continues after it.
                getNewsData(false, newsId);
            }
        });
    }

    private void init() {
        isReadDao = new NewsIsReadDao(getActivity());
        newsCache = new NewsCache(getActivity());
    }

    /**
     * Replaces newsList with the cached list object for the given key, and leaves the screen
     * untouched when nothing is cached.
     */
    private void loadFromCache(String newsID) {
        List<NewsInfo> list = newsCache.getCache(newsID);
        if (list != null) {
            newsList = list;
            newsAdapter.setList(newsList);
            nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isfirst only controls the cache preload; newsID is the cursor this request asks for, empty
     * for the first page.
     */
    private void getNewsData(boolean isfirst, final String newsID) {
        NewsListReq listReq = new NewsListReq();
        listReq.pageSize = pageSize + "";
        listReq.newsId = newsID;
        listReq.newsCatagoryId = catagoryId;
        listReq.version = DeviceUtil.getVersionCode(getActivity()) + "";
        // The serialized request parameters serve as the cache key, so each category, cursor and
        // version combination has its own entry; the first page and the page after a given item
        // are cached separately.
        final String cacheKey = new OkHttpUtil().getParams(listReq);
        if (isfirst)
            loadFromCache(cacheKey);

        new OkHttpUtil().doGet(listReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Skips all UI work when the callback arrives after the activity has gone or is
                // finishing.
                if (null == getActivity() || getActivity().isFinishing())
                    return;

                if (!DeviceUtil.isNetworkConnected(getActivity()) && isVisible) {
                    Util.showToast(getActivity(), "网络没有连接，请检查网络");
                }

                // Ends the spinner first, then falls back to the cached copy of this exact
                // request; onLoadFinish clears or appends based on the current newsId, which the
                // error path leaves unchanged.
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
                    if ((null != res.jsonObj.list && !res.jsonObj.list.isEmpty())) {
                        // Setting newsId to the requested cursor before onLoadFinish makes a
                        // first-page reply (empty cursor) clear the list and a later page append
                        // to it.
                        newsId = newsID;
                        newsCache.addCache(cacheKey, res.jsonObj.list);
                        onLoadFinish(res.jsonObj.list);
                    } else {
                        // An empty reply on a later page means the end was reached; on the first
                        // page it only shows the no-data view if nothing is listed.
                        if (!newsID.equals("") && isVisible) {
                            Util.showToast(getActivity(), "没有更多了");
                        }
                        nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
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
     * For example, after a first page of 10 items newsId becomes the tenth item's id and the mode
     * becomes BOTH; a first page of 7 leaves pull-down only.
     */
    private void onLoadFinish(List<NewsInfo> list) {
        if (newsId.equals("")) {
            newsList.clear();
        }
        newsList.addAll(list);
        newsAdapter.setList(newsList);
        if (newsList.size() > 0) {
            // The cursor moves to the last item so the next pull-up continues from there.
            newsId = newsList.get(newsList.size() - 1).newsId;
        }

        nodataView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        // Compares the whole list, not the last page, so once 10 or more items are shown pull-up
        // stays enabled even after a short later page.
        if (newsList.size() < pageSize) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Stores the read time for the tapped item on a worker thread, then greys its title on the
     * main thread through the handler.
     */
    private void insertOrUpdateReadNews(final int position, final View view) {
        // Created on the calling UI thread, so handleMessage runs there, where the view may be
        // touched.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //设置为灰色
                TextView text = view.findViewById(R.id.title);
                text.setTextColor(getResources().getColor(R.color.graygray));
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                NewsIsReadInfo newsIsReadInfo = new NewsIsReadInfo();
                // Uses the same one-based position offset as the click handler.
                newsIsReadInfo.setNewsId(newsList.get(position - 1).newsId);
                newsIsReadInfo.setTime(new Date().getTime());
                isReadDao.insertOrUpdate(newsIsReadInfo);

                // Sent only after the database write returns, so the grey colour follows the
                // stored record.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    //收到append评论消息后，会发送广播刷新列表
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing count extra reads as 0; an empty or missing id leaves the list untouched.
            String newsId = intent.getStringExtra("newsId");
            int commentCount = intent.getIntExtra("commentCount", 0);

            if (TextUtils.isEmpty(newsId)) {
                return;
            }

            // Every entry with the matching id is updated, not only the first, and each row is
            // redrawn in place through refreshItem.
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
