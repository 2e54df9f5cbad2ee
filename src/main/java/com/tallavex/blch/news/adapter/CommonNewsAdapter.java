/*
 * Binds a list of NewsInfo items to one of four row layouts, chosen by each item's type field:
 * single image, video, big picture and multi-picture. getView dispatches on the type to a convert
 * method. That method inflates the layout once, keeps a holder in the view's tag, and rebinds the
 * text, title color and images each time the view is reused. Thumbnail sizes are computed once
 * from the screen width in the constructor and applied by each holder's constructor. Titles turn
 * gray for news that NewsIsReadDao reports as read, and that result is cached on the bean.
 */
package com.tallavex.blch.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.news.bean.NewsIsReadInfo;
import com.tallavex.blch.news.dbhelp.NewsIsReadDao;
import com.tallavex.blch.util.DeviceUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommonNewsAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsInfo> newsList;
	/**
	 * Width of each small thumbnail in pixels, sized so that three fit across the screen;
	 * smallPicH keeps a 3:2 width-to-height ratio.
	 */
	private int smallPicW;//小图尺寸
	private int smallPicH;
	/**
	 * Width of the big picture and of the video thumbnail; bigPicH keeps a 16:9 ratio.
	 */
	private int bigPicW;//大图尺寸
	private int bigPicH;
	/**
	 * Looked up by news id in isRead to decide the title color.
	 */
	private NewsIsReadDao isReadDao;
	
	public CommonNewsAdapter(Context context){
		mContext = context;
		newsList = new ArrayList<>();
		isReadDao = new NewsIsReadDao(context);
		// Small width is the screen width minus a 40dp margin, split into thirds. Example: on a
		// 1080px screen where dip2px gives 120 for 40dp, the result is (1080-120)/3 = 320 wide and
		// (int)(320*2/3) = 213 high.
		int w = context.getResources().getDisplayMetrics().widthPixels;
		//一图
		smallPicW = (w-DeviceUtil.dip2px(context, 40))/3;
		float scale = 2f/3f;
		smallPicH = (int) (smallPicW * scale);
		//大图
		scale = 9f/16f;
		// Big width is the full width minus a 30dp margin. With 90px for 30dp on a 1080px screen,
		// that is 990 wide and (int)(990*9/16) = 556 high.
		bigPicW = w-DeviceUtil.dip2px(context, 30);
		bigPicH = (int) (bigPicW * scale);
	}
	
	/**
	 * A null list is ignored and the current rows stay. Otherwise the entries are copied into the
	 * adapter's own list, so later changes to the caller's list only show after another setList.
	 */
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
		// Removing and adding at the same index keeps the row order. Position must be within 0 to
		// size-1, or remove throws IndexOutOfBoundsException.
		newsList.remove(position);
		newsList.add(position, info);
		notifyDataSetChanged();
		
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
		// Ids are plain positions, so they follow the row index rather than the news item.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The item's type doubles as the view type, so it must lie in 0 to 3 to match
		// getViewTypeCount. ListView hands back a recycled view only for the same type, which is
		// why each convert method can cast the tag to its own holder.
		return newsList.get(position).type;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		//一图
		case 0:
			convertView = convertNormalView(convertView, position);
			break;
		//视频
		case 1:
			convertView = convertVideoView(convertView, position);
			break;
		//大图
		case 2:
			convertView = convertBigPicView(convertView, position);
			break;
		//多图
		case 3:
			convertView = convertMorePicView(convertView, position);
			break;
		}
		return convertView;
	}
	
	/**
	 * 普通一图新闻
	 */
	private View convertNormalView(View convertView,int postion){
		NormalHolder viewHolder;
		if(convertView==null){
			// Inflating and creating the holder happen only for a new view; the holder's
			// constructor also fixes the thumbnail size for that view.
			convertView = View.inflate(mContext, R.layout.news_recommend_list_item, null);
			viewHolder = new NormalHolder(convertView);
			convertView.setTag(viewHolder);
		
		}else{
			viewHolder = (NormalHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(postion);
		viewHolder.titleView.setText(bean.title);
		viewHolder.comefromView.setText(bean.newsFrom);
		viewHolder.commentCountView.setText(bean.commentCount+"人评论");
		viewHolder.timeView.setText(bean.createTime);
		// Both branches set a color because a recycled view may still carry the previous item's
		// color.
		if(isRead(bean)){
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		}else{
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// The default image shows while loading and also replaces the picture if loading fails.
		Picasso.with(mContext).load(bean.img)
		.placeholder(R.mipmap.news_default_image)
		.error(R.mipmap.news_default_image)
		.into(viewHolder.imageView);
		return convertView;
	}
	
	/**
	 * 多图新闻
	 */
	private View convertMorePicView(View convertView,int postion){
		MorePicHolder viewHolder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.news_morepic_item, null);
			viewHolder = new MorePicHolder(convertView);
			convertView.setTag(viewHolder);
		
		}else{
			viewHolder = (MorePicHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(postion);
		viewHolder.titleView.setText(bean.title);
		viewHolder.comefromView.setText(bean.newsFrom);
		viewHolder.commentCountView.setText(bean.commentCount+"人评论");
		viewHolder.timeView.setText(bean.createTime);
		if(isRead(bean)){
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		}else{
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		//加载图片
		viewHolder.imageView1.setImageResource(R.mipmap.news_default_image);
		// All three slots are reset to the default image first, so a recycled view shows no
		// pictures from its previous item in slots this item leaves empty.
		viewHolder.imageView2.setImageResource(R.mipmap.news_default_image);
		viewHolder.imageView3.setImageResource(R.mipmap.news_default_image);
		// One URL fills the first slot, two fill the first two, and three or more fill all three,
		// with any extra URLs skipped. A null or empty list leaves all three defaults.
		if(bean.imgList!=null && !bean.imgList.isEmpty()){
			if(bean.imgList.size()==1){
				Picasso.with(mContext).load(bean.imgList.get(0)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView1);
				
			}else if(bean.imgList.size()==2){
				Picasso.with(mContext).load(bean.imgList.get(0)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView1);
				Picasso.with(mContext).load(bean.imgList.get(1)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView2);
				
			}else{
				Picasso.with(mContext).load(bean.imgList.get(0)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView1);
				Picasso.with(mContext).load(bean.imgList.get(1)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView2);
				Picasso.with(mContext).load(bean.imgList.get(2)).placeholder(R.mipmap.news_default_image).
				error(R.mipmap.news_default_image).
				into(viewHolder.imageView3);
				
			}
		}
		
		return convertView;
	}
	
	/**
	 * 大图新闻
	 */
	private View convertBigPicView(View convertView,int postion){
		BigPicHolder viewHolder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.news_bigpic_item, null);
			viewHolder = new BigPicHolder(convertView);
			convertView.setTag(viewHolder);
		
		}else{
			viewHolder = (BigPicHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(postion);
		viewHolder.titleView.setText(bean.title);
		viewHolder.comefromView.setText(bean.newsFrom);
		viewHolder.commentCountView.setText(bean.commentCount+"人评论");
		viewHolder.timeView.setText(bean.createTime);
		// Picture count label; for example, imgSize 5 shows as 5图.
		viewHolder.imgCountView.setText(bean.imgSize+"图");
		if(isRead(bean)){
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		}else{
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Picasso.with(mContext).load(bean.img)
		.placeholder(R.mipmap.news_default_image)
		.error(R.mipmap.news_default_image)
		.into(viewHolder.imageView);
		return convertView;
	}
	
	/**
	 * 普通视频新闻
	 */
	private View convertVideoView(View convertView,int postion){
		VideoHolder viewHolder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.news_commvideo_item, null);
			viewHolder = new VideoHolder(convertView);
			convertView.setTag(viewHolder);
		
		}else{
			viewHolder = (VideoHolder) convertView.getTag();
		}
		NewsInfo bean = newsList.get(postion);
		viewHolder.titleView.setText(bean.title);
		viewHolder.comefromView.setText(bean.newsFrom);
		viewHolder.commentCountView.setText(bean.commentCount+"人评论");
		viewHolder.timeView.setText(bean.createTime);
		// The duration string is shown exactly as stored on the bean.
		viewHolder.videoTimeView.setText(bean.videoDuration);
		if(isRead(bean)){
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.graygray));
		}else{
			viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		Picasso.with(mContext).load(bean.img)
		.placeholder(R.mipmap.news_default_image)
		.error(R.mipmap.news_default_image)
		.into(viewHolder.imageView);
		return convertView;
	}
	
	private class NormalHolder{
		ImageView imageView;
		TextView titleView;
		TextView comefromView;
		TextView timeView;
		TextView commentCountView;
		
		public NormalHolder(View v){
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// The cast requires the image's parent in this layout to be a LinearLayout. Setting
			// the size here applies it once per inflated view rather than on every bind.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView.setLayoutParams(lp);
		}
		
	}
	
	private class MorePicHolder{
		ImageView imageView1,imageView2,imageView3;
		TextView titleView;
		TextView comefromView;
		TextView timeView;
		TextView commentCountView;
		
		public MorePicHolder(View v){
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView1 = (ImageView) v.findViewById(R.id.image1);
			imageView2 = (ImageView) v.findViewById(R.id.image2);
			imageView3 = (ImageView) v.findViewById(R.id.image3);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// The same small size goes to each of the three thumbnails, so the row holds three
			// equal slots.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView1.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) imageView2.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView2.setLayoutParams(lp);
			lp = (LinearLayout.LayoutParams) imageView3.getLayoutParams();
			lp.width = smallPicW;
			lp.height = smallPicH;
			imageView3.setLayoutParams(lp);
		}
		
	}
	
	private class BigPicHolder{
		ImageView imageView;
		TextView imgCountView;
		TextView titleView;
		TextView comefromView;
		TextView timeView;
		TextView commentCountView;
		
		public BigPicHolder(View v){
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			imgCountView = (TextView) v.findViewById(R.id.image_count);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// Here the parent must be a FrameLayout; the image takes the full-width 16:9 size.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = bigPicW;
			lp.height = bigPicH;
			imageView.setLayoutParams(lp);
		}
		
	}
	
	private class VideoHolder{
		ImageView imageView;
		TextView titleView;
		TextView videoTimeView;
		TextView comefromView;
		TextView timeView;
		TextView commentCountView;
		
		public VideoHolder(View v){
			titleView = (TextView) v.findViewById(R.id.title);
			comefromView = (TextView) v.findViewById(R.id.comefrom);
			imageView = (ImageView) v.findViewById(R.id.image);
			videoTimeView = (TextView) v.findViewById(R.id.video_time);
			commentCountView = (TextView) v.findViewById(R.id.comment_count);
			timeView = (TextView) v.findViewById(R.id.time);
			// Video rows reuse the big-picture size and also require a FrameLayout parent.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			lp.width = bigPicW;
			lp.height = bigPicH;
			imageView.setLayoutParams(lp);
		}
		
	}
	
	//是否是已读新闻
	private boolean isRead(NewsInfo bean){
		// Only a value other than 1 triggers a database query, so once a bean is read the answer
		// is cached and never queried again. An unread bean is checked again on each bind, so a
		// later read shows up. Example: isRead 0 with a matching record found sets isRead to 1 and
		// returns true.
		if(bean.isRead != 1){
			NewsIsReadInfo info = isReadDao.query(bean.newsId);
			bean.isRead = info==null?0:1;
		}
		return bean.isRead==1;
	}

}
