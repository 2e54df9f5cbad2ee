/*
 * Lists video news with an inline player, play count, comment count, share button and a tap area
 * that opens a detail screen. When playback starts, addPlayCount posts a detail request and writes
 * the returned counts back into the list and the row. The constructor registers a broadcast
 * receiver that syncs the play count of the last opened item, so onDestory must be called to
 * unregister it. The context must be an Activity, because the network callback casts it to check
 * isFinishing.
 */
package com.tallavex.blch.news.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.NewsDetailReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.NewsShareDialog;
import com.tallavex.blch.news.NewsVideoDetailActivity;
import com.tallavex.blch.news.bean.NewsInfo;
import com.squareup.picasso.Picasso;
import com.wzlue.videoplayerlib.VideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VideoNewsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NewsInfo> newsList;
	/**
	 * Position of the row last opened in detail; the broadcast receiver updates only this row.
	 */
	private int clickItem;//当前点击的item
	private int width,height;//尺寸
	
	public VideoNewsAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		newsList = new ArrayList<>();
		width = context.getResources().getDisplayMetrics().widthPixels;
		// The player fills the screen width at 16:9; for example, 1080px wide gives
		// (int)(1080*9/16) = 607 high.
		float scale  = 9f/16f;
		height = (int) (width * scale);
		// Registered here and removed only in onDestory, so that call must pair with every
		// constructed adapter.
		mContext.registerReceiver(playCountReceiver, new IntentFilter("ACTION_VIDEO_PLAYCOUNT"));
	}
	
	public void setList(List<NewsInfo> list){
		if(list!=null){
			newsList.clear();
			newsList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新某条新闻 
	 */
	public void refreshItem(int position,NewsInfo info){
		newsList.remove(position);
		newsList.add(position, info);
		notifyDataSetChanged();
		
	}
	
	/**
	 * Clears the rows and unregisters the receiver. A second call makes unregisterReceiver throw
	 * IllegalArgumentException.
	 */
	public void onDestory(){
		newsList.clear();
		mContext.unregisterReceiver(playCountReceiver);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.news_video_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final NewsInfo bean = newsList.get(position);
		viewHolder.comefromView.setText(bean.newsFrom);
		// Concatenating with an empty string turns the number into text.
		viewHolder.commentCountView.setText(bean.commentCount+"");
		viewHolder.playCountView.setText(getPlayCountStr(bean.clickCount));
		viewHolder.videoTimeView.setText(bean.videoDuration);
		Picasso.with(mContext).load(bean.img).into(viewHolder.videoPlayer.thumbImageView);
		//分享
		viewHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewsShareDialog shareDialog = new NewsShareDialog(mContext, bean.title, bean.shareUrl, bean.img);
				shareDialog.setShowFontSetting(false);
				shareDialog.show();
			}
		});
		//开始
		viewHolder.videoPlayer.setUp(bean.videoUrl, bean.title);
		// setUp binds this item's video to the possibly recycled player, and the new callback
		// captures this row's position and holder.
		setVideoPlayListener(viewHolder, position);
		//跳转到详情页面
		viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NewsVideoDetailActivity.class);
				intent.putExtra("data", bean);
				mContext.startActivity(intent);
				// Recorded when opening details, so the later play-count broadcast can find this
				// row.
				clickItem = position;
			}
		});
		
		return convertView;
	}
	
	private String getPlayCountStr(long clickCount){
		String str = "";
		// Below 10000 the exact count is shown. From 10000 up, the count is shown in whole units
		// of ten thousand with the remainder dropped; for example, 25000 gives 2万次播放.
		if(clickCount<10000){
			str = clickCount+"次播放";
		}else{
			long num = clickCount / 10000;
			str = num+"万次播放";
		}
		return str;
	}
	
	private class ViewHolder{
		VideoPlayerStandard videoPlayer;
		TextView videoTimeView;
		TextView comefromView;
		TextView playCountView;
		TextView commentCountView;
		ImageView shareBtn;
		View clickLayout;
		
		public ViewHolder(View v){
			videoPlayer = (VideoPlayerStandard) v.findViewById(R.id.videoplayer);
			videoTimeView = (TextView) v.findViewById(R.id.video_time);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			playCountView = (TextView) v.findViewById(R.id.play_count);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			shareBtn = (ImageView) v.findViewById(R.id.share);
			clickLayout = v.findViewById(R.id.click_layout);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
			lp.width = width;
			lp.height = height;
			videoPlayer.setLayoutParams(lp);
		}
		
	}
	
	/**
	 * 设置视频播放监听
	 * @param holder
	 * @param postion
	 */
	private void setVideoPlayListener(final ViewHolder holder,final int postion){
		holder.videoPlayer.setPlayCallback(new VideoPlayerStandard.VideoPlayCallback() {
			
			@Override
			public void onPreparing() {
				// The duration label is hidden once the player starts preparing and shown again
				// when playback completes.
				holder.videoTimeView.setVisibility(View.GONE);
			}
			
			@Override
			public void onPlaying() {
				//记录播放次数
				addPlayCount(postion, holder);
			}
			
			@Override
			public void onCompletion() {
				holder.videoTimeView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 添加播放次数
	 * @param positon
	 * @param holder
	 */
	private void addPlayCount(final int positon,final ViewHolder holder){
		NewsDetailReq req = new NewsDetailReq();
		// Uses the position captured at bind time and reads it again in the callback, so the list
		// must still hold that row when the response arrives.
		req.newsId = newsList.get(positon).newsId;
		new OkHttpUtil().doPost(req, new OkHttpCallBack() {
			
			@Override
			public void onResponse(JsonStrResponse response, int id) {
				// Skips the updates once the Activity is finishing; this cast is why the context
				// must be an Activity.
				if (((Activity) mContext).isFinishing()) {
					return;
				}
				if (response != null && response.isSuccess()) {
					JsonObjResponse<NewsInfo> res = JsonObjResponse
							.newInstance(NewsInfo.class, response);
					if (res != null && res.jsonObj != null) {
						// Play count is the server value plus one, counting the play that just
						// started. Comment count, like count and like state are copied as
						// returned.
						newsList.get(positon).clickCount = res.jsonObj.clickCount+1;
						newsList.get(positon).commentCount = res.jsonObj.commentCount;
						newsList.get(positon).likeCount = res.jsonObj.likeCount;
						newsList.get(positon).isLike = res.jsonObj.isLike;
						holder.playCountView.setText(getPlayCountStr(newsList.get(positon).clickCount));
					}
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				
			}
		});
	}

	/**
	 * 刷新播放次数的广播
	 */
	private BroadcastReceiver playCountReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the extra is present, clickItem is still inside the list and the news
			// ids match. It then copies the broadcast play count and redraws.
			NewsInfo info = (NewsInfo) intent.getSerializableExtra("news");
			if(info!=null && clickItem<newsList.size()){
				NewsInfo clickNews = newsList.get(clickItem);
				if(clickNews.newsId.equals(info.newsId)){
					clickNews.clickCount = info.clickCount;
					notifyDataSetChanged();
				}
			}
		}
	};

}
