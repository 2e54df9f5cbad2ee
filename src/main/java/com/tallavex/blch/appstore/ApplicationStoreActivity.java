/*
 * Shows an app store screen with a banner carousel fed by one request and a paged, pull-to-refresh
 * list of apps fed by another. onCreate binds the views, configures the global image loader,
 * builds the adapters, starts both requests and then wires the listeners. List pages go through
 * getAppList. On success onLoadFinish merges the page into appList and passes a copy to
 * AppListAdapter, and the whole list is cached in shared preferences under a key built from the
 * request parameters. On failure that cached list is shown instead. Tapping a row opens a detail
 * screen, and tapping a banner opens its link in a web view.
 */
package com.tallavex.blch.appstore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tallavex.blch.network.request.appstore.AppListReq;
import com.tallavex.blch.network.request.appstore.AppStoreBunnerReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.appstore.AppListRes;
import com.tallavex.blch.network.response.appstore.AppStoreBunnerRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.ViewFactory;
import com.tallavex.blch.view.cycleviewpager.CycleViewPager;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.web.WebViewActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 应用商店
 */
public class ApplicationStoreActivity extends BaseActivity {
	@BindView(R.id.app_store_listview)
    PullToRefreshListView appListview;
	private List<AppListRes.ListBean> appList;//app列表数据
	private AppListAdapter appListAdapter;//app列表适配器
	/**
	 * Items per request; onLoadFinish compares a first page's size with this to decide whether
	 * pull-up paging is offered.
	 */
	private int pageSize = 10;
	/**
	 * Last page applied to the list. It is only set when a page's data is shown, and pull-up asks
	 * for pageNo + 1.
	 */
	private int pageNo = 1;
	@BindView(R.id.textNoMsg)
    TextView textNoMsg;//没有数据提示文字

	/**
	 * 轮播图************************
	 */
	private Bitmap background;// 轮播图默认图
	/**
	 * Views handed to the carousel, padded with a copy of the last banner in front and of the
	 * first banner at the end.
	 */
	private List<ImageView> imageViewList;// 轮播图中的图片集合
	@BindView(R.id.activity_app_store_viewpagerdom)
    LinearLayout activityAppStoreViewpagerdom;
	private CycleViewPager cycleViewPager;
	/**
	 * Banner entries from the server; initImage and jumpTodo index into it by position.
	 */
	private List<AppStoreBunnerRes.ListBean> imageList;

	private TitleModule titleModule;
	private Gson gson;//json

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store);
		ButterKnife.bind(this);
		// Runs before init so the shared ImageLoader is configured before anything loads images.
		configImageLoader();
		init();
		initDate();
		setListener();
	}

	private void init() {

		// Kept for its size: the list adapter resizes every icon to this bitmap's width and
		// height.
		background = BitmapFactory.decodeResource(getResources(), R.mipmap.app_store_default_image);
		cycleViewPager = (CycleViewPager)getFragmentManager().findFragmentById(
				R.id.fragment_cycle_viewpager_content);
		gson = new Gson();
		//标题
		titleModule = new TitleModule(this, "应用商店");
		//轮播图
		imageViewList = new ArrayList<ImageView>();

		//app列表
		appList = new ArrayList<>();
		appListAdapter = new AppListAdapter();
		appListview.setAdapter(appListAdapter);
		//请求过程中，禁止上拉
		appListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        imageList = new ArrayList<>();
	}

	private void initDate() {
		getAppImageList();
		// isfirst true shows any cached copy of page 1 at once while page 1 is fetched.
		getAppList(true, 1);
	}

	private void setListener() {
		appListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ApplicationStoreActivity.this,AppStoreDetail.class);
				// Position is reduced by one to reach the appList index of the tapped row;
				// appList, not the adapter's copy, supplies the extras.
				intent.putExtra("appIcon",appList.get(position - 1).getAppIcon());
				intent.putExtra("appName",appList.get(position - 1).getName());
				intent.putExtra("appSize",appList.get(position - 1).getAppSize()+"");
				intent.putExtra("downloadUrl",appList.get(position - 1).getDownloadUrl());
				intent.putExtra("appDetail",appList.get(position - 1).getAppDetail());
				intent.putExtra("appPackage",appList.get(position - 1).getAppPackage());
				startActivity(intent);
			}
		});
		appListview.setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1, which makes onLoadFinish replace the list rather
				// than append to it.
				getAppList(false, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the page after the last one shown; with pageNo 2 this requests
				// page 3.
				getAppList(false, pageNo+1);
			}
		});
	}

	private void listViewRefreshComplete() {
		appListview.onRefreshComplete();
	}

	/*******************************轮播图图片请求************************************/
	private void getAppImageList() {
		AppStoreBunnerReq mAppStoreBunnerReq = new AppStoreBunnerReq();
		new OkHttpUtil().doGet(mAppStoreBunnerReq, new OkHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// The isFinishing checks keep late callbacks from touching a closing activity.
				if (!isFinishing()) {
					Util.showToast(ApplicationStoreActivity.this,"网络没有连接,\n请稍后重试");
					e.printStackTrace();
				}
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					if (response != null && response.isSuccess()) {
						JsonObjResponse<AppStoreBunnerRes> res =
								JsonObjResponse.newInstance(AppStoreBunnerRes.class, response);
						imageList = res.jsonObj.getList();
						// The carousel is only configured when at least one banner arrived;
						// otherwise it is left untouched.
						if (imageList != null && !imageList.isEmpty()) {
							// For three banners A, B, C this builds [C, A, B, C, A]; each view
							// keeps its index into imageList, so both copies of C open the same
							// link.
							imageViewList.add(initImage(imageList.size() - 1));
							for (int i = 0; i < imageList.size(); i++) {
								imageViewList.add(initImage(i));
							}
							imageViewList.add(initImage(0));
							cycleViewPager.setCycle(true);
							cycleViewPager.setData(imageViewList, imageList, null);
							cycleViewPager.setWheel(true);
							cycleViewPager.setTime(2000);
							cycleViewPager.setIndicatorCenter();
						}

					} else {
						Util.showToast(ApplicationStoreActivity.this,"网络没有连接,\n请稍后重试");
					}
				}
			}
		});
	}

	private ImageView initImage(final int pos) {
		// Captures pos so the click listener opens the banner this view was built from.
		ImageView img = ViewFactory.getImageView(mContext, imageList.get(pos).getImg());
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpTodo(pos);
			}
		});
		return img;
	}

	private void jumpTodo(int index) {
		try {
			String url = imageList.get(index).getUrl();
			String title = imageList.get(index).getTitle();
			// A banner without a URL opens nothing, and any exception while reading the entry is
			// ignored.
			if (!TextUtils.isEmpty(url)) {
				Intent it = new Intent(this, WebViewActivity.class);
				it.putExtra("url",url);
				it.putExtra("title", title);
				startActivity(it);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pager adapter that reports an endless count and maps each position onto viewlist by modulo,
	 * updating the indicator dots as it goes.
	 */
	private class ImageAdapter extends PagerAdapter {
		private ArrayList<ImageView> viewlist;

		public ImageAdapter(ArrayList<ImageView> viewlist) {
			this.viewlist = viewlist;
		}

		@Override
		public int getCount() {
			// The huge count lets paging continue in either direction without reaching an end.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = null;
			if (viewlist.size() > 0) {
				// Position 7 with 3 views gives index 1; a negative remainder is shifted into
				// range, so -1 becomes 2.
				int i = position % viewlist.size();
				if (i < 0) {
					i = i + viewlist.size();
				}
				view = viewlist.get(i);
				// A view can have only one parent, so it is detached from wherever it was before
				// being added here.
				ViewParent vp = view.getParent();
				if (vp != null) {
					ViewGroup parent = (ViewGroup) vp;
					parent.removeView(view);
				}
				container.addView(view);
				 // Marks dot i as current and every other dot in activityAppStoreViewpagerdom as
				 // inactive; this expects that layout to hold at least viewlist.size() ImageView
				 // children.
				 for (int index = 0; index < viewlist.size(); index++) {
					 if (i == index) {
					  ((ImageView) activityAppStoreViewpagerdom.getChildAt(i)).setImageResource(R.mipmap.app_point1);
					 } else {
					  ((ImageView) activityAppStoreViewpagerdom.getChildAt(index)).setImageResource(R.mipmap.app_point2);
					 }
				 }
			}
			return view;
		}
	}

	/**
	 * imageLoader设置图片
	 * 
	 */
	private void configImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().
				showStubImage(R.drawable.icon_stub). // 设置图片下载期间显示的图片
				showImageForEmptyUri(R.drawable.icon_empty). // 设置图片Uri为空或是错误的时候显示的图片
				showImageOnFail(R.drawable.icon_error). // 设置图片加载或解码过程中发生错误显示的图片
				cacheInMemory(true). // 设置下载的图片是否缓存在内存中
				cacheOnDisc(true). // 设置下载的图片是否缓存在SD卡中
				build();

		// ImageLoader.getInstance() is a process-wide singleton, so this config applies to all
		// later loads; LIFO order serves the most recent requests first, and the lowered thread
		// priority keeps decoding behind UI work.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).
				defaultDisplayImageOptions(options).
				threadPriority(Thread.NORM_PRIORITY - 2).
				denyCacheImageMultipleSizesInMemory().
				discCacheFileNameGenerator(new Md5FileNameGenerator()).
				tasksProcessingOrder(QueueProcessingType.LIFO).
				build();
		ImageLoader.getInstance().init(config);
	}






	private void getAppList(final boolean isfirst, final int page) {
		AppListReq mAppListReq = new AppListReq();
		mAppListReq.pageSize = pageSize + "";
		mAppListReq.pageNo = page + "";
		// The serialized request parameters serve as the cache key, so each page number and page
		// size pair has its own entry.
		final String cacheKey = new OkHttpUtil().getParams(mAppListReq);
		if (isfirst) {
			// Only the first load shows the cached list immediately; refreshes wait for the
			// network.
			loadFromCache(cacheKey);
		}
		new OkHttpUtil().doGet(mAppListReq, new OkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (!isFinishing()) {
					listViewRefreshComplete();
					// If the request fails, the cached copy for this page, which already holds
					// the earlier pages too, replaces the shown list.
					String cache = sp.getString(cacheKey,"");
					if (!TextUtils.isEmpty(cache)) {
						pageNo = page;
						List<AppListRes.ListBean> list =
								gson.fromJson(cache, new TypeToken<List<AppListRes.ListBean>>(){}.getType());
						// Clearing first means that even when page is above 1, where onLoadFinish
						// appends, the result is exactly the cached list.
						appList.clear();
						onLoadFinish(list);
					} else {
						textNoMsg.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
						Util.showToast(ApplicationStoreActivity.this,"网络没有连接,\n请稍后重试");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (!isFinishing()) {
					listViewRefreshComplete();
					if (response != null && response.isSuccess()) {
						JsonObjResponse<AppListRes> res =
								JsonObjResponse.newInstance(AppListRes.class, response);
						// A non-empty page advances pageNo before onLoadFinish, which reads it to
						// choose between replacing and appending.
						if (res.jsonObj.getList() != null && !res.jsonObj.getList().isEmpty()) {
							pageNo = page;
							onLoadFinish(res.jsonObj.getList());
							// Stores the whole merged list, so the entry for page 3 holds pages 1
							// to 3; commit writes synchronously.
							sp.edit().putString(cacheKey, gson.toJson(appList)).commit();
						} else {
							// An empty page beyond page 1 means the end was reached: pull-up is
							// switched off and pageNo stays put. An empty page 1 only updates the
							// no-data text.
							if (page != 1) {
								Util.showToast(ApplicationStoreActivity.this,"没有更多了");
								appListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							textNoMsg.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
						}
					}
				}
			}
		});
	}

	private void onLoadFinish(List<AppListRes.ListBean> list) {
		//请求回来数据后，允许拉起
		appListview.setMode(PullToRefreshBase.Mode.BOTH);

		if (pageNo == 1) {
			// 判断是否显示加载更多
			if (list.size() < pageSize) {
				appListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else {
				appListview.setMode(PullToRefreshBase.Mode.BOTH);
			}
			appList.clear();
		}
		appList.addAll(list);
		// The adapter copies the entries, so appList stays owned by the activity.
		appListAdapter.setAppList(appList);
		textNoMsg.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void loadFromCache(String cacheKey) {
		String cache = sp.getString(cacheKey, "");
		if (!TextUtils.isEmpty(cache)) {
			// Replaces the appList object; item clicks read from this deserialized list until
			// onLoadFinish changes it.
			appList = gson.fromJson(cache, new TypeToken<List<AppListRes.ListBean>>(){}.getType());
			appListAdapter.setAppList(appList);
			textNoMsg.setVisibility(appList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// Recycles the default bitmap once and drops the reference.
		if (background != null) {
			if (!background.isRecycled()) {
				background.recycle();
				background = null;
			}
		}
		System.gc();
		super.onDestroy();
	}

	private class AppListAdapter extends BaseAdapter{
		/**
		 * The adapter's own list; setAppList refills it, so the caller's list is never shared.
		 */
		private List<AppListRes.ListBean> list = new ArrayList<>();
		public AppListAdapter() {

		}
		public void setAppList(List<AppListRes.ListBean> list){
			// Clearing before copying also makes a null argument leave the list empty.
			this.list.clear();
			if (list != null) {
				this.list.addAll(list);
			}
			AppListAdapter.this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int i) {
			return list.get(i);
		}
		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			HolderView holderView = null;
			// A recycled row reuses its tagged holder and skips findViewById; a new row is
			// inflated and tagged with a fresh holder.
			if(convertView == null){
				holderView = new HolderView();
				convertView = View.inflate(mContext,R.layout.activity_app_store_applist_item,null);
				holderView.app_store_applist_item_image = (ImageView) convertView.findViewById(R.id.app_store_applist_item_image);
				holderView.app_store_applist_item_text = (TextView) convertView.findViewById(R.id.app_store_applist_item_text);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			holderView.app_store_applist_item_text.setText(list.get(i).getName());
			// Picasso loads the icon asynchronously, shows the default image while loading and on
			// failure, and resizes the icon to the default bitmap's dimensions.
			Picasso.with(mContext) .load(list.get(i).getAppIcon()).placeholder(R.mipmap.app_store_default_image) .error(R.mipmap.app_store_default_image).resize(background.getWidth(),background.getHeight()).into(holderView.app_store_applist_item_image);
			return convertView;
		}

		private class HolderView {
			ImageView app_store_applist_item_image;
			TextView app_store_applist_item_text;
		}
	}
}
