package com.tallavex.blch.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tallavex.blch.R;
import com.tallavex.blch.news.bean.BigPicListInfo;
import com.tallavex.blch.view.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 大图浏览的翻页适配器：第i页显示viewList的第i个图片控件，加载picList第i项的图片
 */
public class BigViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<TouchImageView> viewList;
	private List<BigPicListInfo> picList;

	public BigViewPagerAdapter(Context context, List<TouchImageView> viewList, List<BigPicListInfo> picList) {
		mContext = context;
		this.viewList = viewList;
		this.picList = picList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TouchImageView view = viewList.get(position);
		Picasso.with(mContext).load(picList.get(position).getImg())
				.placeholder(R.mipmap.news_default_image)
				.error(R.mipmap.news_default_image)
				.into(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
