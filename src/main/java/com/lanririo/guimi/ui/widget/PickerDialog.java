/*
 * Shows a single-column option picker with a title and complete and cancel buttons, and reports
 * the chosen row index to the caller's listener when the user confirms.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lanririo.guimi.R;

import java.util.List;

public class PickerDialog {

	public static void show(Context context, String title,	final int selectedIndex, 
			final List<String> items, final OnPickListener listener) {
		OptionsPickerView optionsPickerView = new OptionsPickerView.Builder(
				context, new OptionsPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3, View v) {
						// The listener may be null, in which case confirming only closes the
						// picker.
						if (listener != null) {
							listener.onPicked(options1);
						}

					}
				}).setSubmitText(context.getString(R.string.complete))// 确定按钮文字
				.setSubmitColor(context.getResources().getColor(R.color.blue))// 确定按钮文字颜色
				.setSubCalSize(16)
				.setCancelText(context.getString(R.string.cancel))// 取消按钮文字
				.setCancelColor(context.getResources().getColor(R.color.blue))// 取消按钮文字颜色
				.setSubCalSize(16)
				.setTitleText(title)// 标题
				.setTitleColor(Color.BLACK)// 标题文字颜色
				.setTitleSize(22)
				.build();

		// Passes items as the only column; the second and third columns are null, so only options1
		// carries the choice.
		optionsPickerView.setPicker(items,null,null);
		// A negative selectedIndex, such as -1 for no current choice, opens the picker on the
		// first row.
		optionsPickerView.setSelectOptions(selectedIndex<0?0:selectedIndex);
		optionsPickerView.show();
	}

	public interface OnPickListener {
		void onPicked(final int selectedIndex);
	}
}
