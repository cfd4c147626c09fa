/*
 * Lists the user's feedback records, each row showing a category tag chosen from classId, the
 * content and the creation time.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.FeedbackIno;

import java.util.List;

public class FeedbackSimpleAdpter extends BaseNoMoreAdapter<FeedbackIno> {

	public FeedbackSimpleAdpter(List<FeedbackIno> dataList, Context context) {
		super(dataList, context);
	}

	@Override
	public View handleNormalData(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feedback_record, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Maps classId 1 to 10 to fixed category labels; any other value sets no text, so the
		// label keeps the layout's text or the text left by a recycled row.
		switch (dataList.get(position).classId) {
			case 1:
				holder.recordClass.setText("#APP问题反馈#");
				break;
			case 2:
				holder.recordClass.setText("#器具(大礼包申请，问题反馈)#");
				break;
			case 3:
				holder.recordClass.setText("#举报、投诉等反馈#");
				break;
			case 4:
				holder.recordClass.setText("#群组申请(建群，群活动)#");
				break;
			case 5:
				holder.recordClass.setText("#爱天使申请#");
				break;
			case 6:
				holder.recordClass.setText("#色情#");
				break;
			case 7:
				holder.recordClass.setText("#欺诈#");
				break;
			case 8:
				holder.recordClass.setText("#广告骚扰#");
				break;
			case 9:
				holder.recordClass.setText("#违法（恐怖、违禁品）#");
				break;
			case 10:
				holder.recordClass.setText("#政治敏感#");
				break;
		}
		holder.content.setText(dataList.get(position).content);
		holder.time.setText(dataList.get(position).createTiem);
		return convertView;
	}

	/**
	 * Looks up the three text views once per inflated row; the adapter caches the holder in the
	 * row's tag.
	 */
	static class ViewHolder {
		TextView recordClass;
		TextView content;
		TextView time;

		public ViewHolder(View itemView) {
			recordClass = (TextView) itemView.findViewById(R.id.lifr_record_class);
			content = (TextView) itemView.findViewById(R.id.lifc_record_content);
			time = (TextView) itemView.findViewById(R.id.lifr_record_time);
		}
	}
}
