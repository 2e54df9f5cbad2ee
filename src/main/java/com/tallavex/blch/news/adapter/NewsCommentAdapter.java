/*
 * Shows news comments with avatar, nickname, text and time, and offers a delete button only on the
 * signed-in user's own comments. Taps on that button are passed by position to a listener
 * registered through setCommentDelListener.
 */
package com.tallavex.blch.news.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.common.User;
import com.tallavex.blch.news.bean.NewsCommentInfo;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<NewsCommentInfo> mList;
	private CommentDelListener delListener;

	public NewsCommentAdapter(Context context) {
		mContext = context;
		mList = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<NewsCommentInfo> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_comment_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NewsCommentInfo info = mList.get(position);
		// Sizes are read on every bind, so a changed text-size setting applies to rows as they are
		// redrawn.
		int titleSize = Util.setMormalTextSize(mContext);
		int middleSize = Util.setLitterTextSize(mContext);
		viewHolder.nameView
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
		viewHolder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				titleSize);
		viewHolder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, middleSize);
		viewHolder.nameView.setText(info.nikeName);
		viewHolder.contentView.setText(info.content);
		viewHolder.timeView.setText(info.createTime);
		// The contact image serves as both the placeholder and the error image for the avatar.
		Picasso.with(mContext).load(info.portrait)
				.placeholder(R.mipmap.contact_image)
				.error(R.mipmap.contact_image).into(viewHolder.headView);
		// 自己的评论才有删除
		if (MyApplication.isLogin()) {
			// Delete shows only when the user is signed in and the comment's memberId equals the
			// current user's id. Every other case hides it, which also clears visibility left over
			// on a recycled view.
			if (User.getInstance().getId().equals(info.memberId)) {
				viewHolder.delBtn.setVisibility(View.VISIBLE);
				// A fresh listener on each bind captures this row's position, so a recycled view
				// reports its current row.
				viewHolder.delBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Null is checked at click time, so the listener may be set after the list
						// is already shown.
						if (delListener != null) {
							delListener.onClickDel(position);
						}
					}
				});

			} else {
				viewHolder.delBtn.setVisibility(View.GONE);
			}

		} else {
			viewHolder.delBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		CircleImageView headView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		ImageView delBtn;

		public ViewHolder(View v) {
			headView = (CircleImageView) v.findViewById(R.id.head);
			nameView = (TextView) v.findViewById(R.id.name);
			timeView = (TextView) v.findViewById(R.id.time);
			contentView = (TextView) v.findViewById(R.id.content);
			delBtn = (ImageView) v.findViewById(R.id.delete_btn);
		}

	}

	public void setCommentDelListener(CommentDelListener listener) {
		delListener = listener;
	}

	/**
	 * Receives the list position of the comment whose delete button was tapped; the adapter itself
	 * removes nothing.
	 */
	public interface CommentDelListener {
		void onClickDel(int position);
	}
}
