/*
 * Lists feedback replies in a chat-like layout: dev_reply items use the left layout and all others
 * use the right one. Callers fill the in-memory list with addReply or addReplies and empty it with
 * clear. getView inflates a view on first use, caches a ReplyViewHolder in its tag, and binds the
 * reply text on every call.
 */
package com.pelverix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelverix.R;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

public class FeedbackReplyAdapter extends BaseAdapter {
	/** 数据 */
	private List<Reply> replies = new ArrayList<Reply>();
	/** LayoutInflater */
	private LayoutInflater inflater;

	public FeedbackReplyAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 添加一个
	 * 
	 * @param reply
	 */
	public void addReply(Reply reply) {
		// Null replies are dropped; non-null ones are also logged.
		if (reply != null) {
			replies.add(reply);
			Log.e("addItems", reply.toString());
		}
	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 */
	public void addReplies(List<Reply> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		replies.addAll(list);
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		replies.clear();
	}
	
	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Object getItem(int position) {
		return getReply(position);
	}
	
	public Reply getReply(int position)
	{
		// Throws IndexOutOfBoundsException for a position outside 0..size-1.
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The layout is picked per position. The list hands back a convertView only for the
			// same view type, so a recycled view already has the matching layout and holder.
			convertView = inflater.inflate(getItemLayout(position), null);
			convertView.setTag(new ReplyViewHolder((TextView) convertView.findViewById(R.id.fb_reply_item)));
		}
		ReplyViewHolder viewHolder = (ReplyViewHolder) convertView.getTag();
		viewHolder.bindReply(getReply(position));
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// The match ignores case, so DEV_REPLY or dev_reply gives 0 (left item). Any other value,
		// including a null type, gives 1 (right item).
		return "dev_reply".equalsIgnoreCase(getReply(position).type) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, which are 0 and 1.
		return 2;
	}

	private class ReplyViewHolder {
		private final TextView textView;

		public ReplyViewHolder(TextView textView) {
			this.textView = textView;
		}

		private void bindReply(Reply reply) {
			if (textView != null && reply != null) {
				textView.setText(reply.content);
			}
		}
	}

	private int getItemLayout(int position) {
		return getItemViewType(position) == 0 ? R.layout.feedback_left_item : R.layout.feedback_right_item;
	}
}
