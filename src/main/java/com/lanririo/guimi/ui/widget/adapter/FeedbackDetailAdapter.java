/*
 * Shows the reply thread of one feedback item, with each row holding a nickname, the reply text
 * and the time, and a divider between rows.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.FeedbackCommentInfo;

import java.util.List;

public class FeedbackDetailAdapter extends BaseNoMoreAdapter<FeedbackCommentInfo> {

	public FeedbackDetailAdapter(List<FeedbackCommentInfo> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	public View handleNormalData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_back_detail_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Replies whose sender number passes isXAAReply show a fixed official-reply label instead
		// of the sender's nickname.
		if (FeedbackCommentInfo.isXAAReply(dataList.get(position).fromAiaiNum)) {
			holder.nickname.setText("#官方回复#");
		} else {
			holder.nickname.setText(dataList.get(position).nikcName);
		}
		holder.content.setText(dataList.get(position).replyContent);
		holder.time.setText(dataList.get(position).createTime);
		// The last row hides its divider; INVISIBLE keeps the space so row heights stay equal, and
		// the else branch restores the divider on recycled rows.
		if (position == dataList.size() - 1) {
			holder.divideLine.setVisibility(View.INVISIBLE);
		} else {
			holder.divideLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter; views are looked up once per inflated row.
	 */
	static class ViewHolder {
		TextView nickname;
		TextView content;
		TextView time;
		View divideLine;

		public ViewHolder(View view) {
			nickname = (TextView) view.findViewById(R.id.fbdi_class);
			content = (TextView) view.findViewById(R.id.fbdi_content);
			time = (TextView) view.findViewById(R.id.fbdi_time);
			divideLine = view.findViewById(R.id.fbdi_divide_line);
		}
	}
}
