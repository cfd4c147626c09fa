/*
 * Lists phrases, each with a selection button, and lets at most one row be selected;
 * selectedPosition holds that row's index, or -1 when none is selected. Tapping an unselected row
 * selects it and redraws the whole list, so the previously selected row loses its mark. Tapping
 * the selected row clears the selection and resets only that row's button.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

import java.util.List;

public class CustomPhraseListViewAdapter extends BaseSimpleAdapter<String> {
	private int selectedPosition = -1;

	public CustomPhraseListViewAdapter(List<String> list, Context context) {
		super(list, context);
	}

	@Override
	protected View handleData(final int position, View view, ViewGroup viewGroup) {
		ViewHolder selectedHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.adapter_custom_phrase_listview, null);
			selectedHolder = new ViewHolder();
			selectedHolder.contentText = (TextView) view.findViewById(R.id.acpl_tv_content);
			selectedHolder.selectButton = (Button) view.findViewById(R.id.acpl_btn_selected);
			selectedHolder.layoutAll = (LinearLayout) view.findViewById(R.id.acpl_layout_all);
			view.setTag(selectedHolder);
		} else {
			selectedHolder = (ViewHolder) view.getTag();
		}
		// 被选中的项显示选中状态的按钮
		if (selectedPosition == position) {
			selectedHolder.selectButton.setBackgroundResource(R.drawable.icon_btn_pay_selected);
		} else {
			selectedHolder.selectButton.setBackgroundResource(R.drawable.icon_btn_pay_normal);
		}

		// The 1-based number is joined straight to the phrase; for example, position 0 holding
		// "hi" shows "1hi".
		selectedHolder.contentText.setText((position + 1) + list.get(position));  // 显示选择项

		// The listener can capture only a final variable, hence this copy of the holder.
		final ViewHolder finalSelectedHolder = selectedHolder;
		selectedHolder.layoutAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 该项未选中
				if (selectedPosition != position) {
					// The full refresh redraws every row so that only the new position keeps the
					// selected background.
					selectedPosition = position;
					notifyDataSetChanged();
				} else {
					selectedPosition = -1;
					finalSelectedHolder.selectButton.setBackgroundResource(R.drawable.icon_btn_pay_normal);
				}
			}
		});
		return view;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * This does not redraw rows; the list shows the new selection only after its next refresh.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	class ViewHolder {
		TextView contentText;   // 项的内容
		Button selectButton;    // 选择按钮
		LinearLayout layoutAll; // 该项的容器
	}
}
