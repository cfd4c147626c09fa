/*
 * Hosts EmojiDeleteFragment in the ajml_content container of the group member list layout, under a
 * title bar whose back button closes the screen.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.EmojiDeleteFragment;

/**
 * 删除表情
 * 
 */
public class EmojiDeleteActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_list);
		initiTitle();
		initiView();
		initiData();
	}

	private void initiTitle() {
		getTitleBar().display(2);
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EmojiDeleteActivity.this.finish();

			}
		});
		getTitleBar().getTitleText().setText("表情");// 设置标题文本
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRight2Icon().setVisibility(View.GONE);
		getTitleBar().getmRightIcon3().setVisibility(View.GONE);
		getTitleBar().getRightText().setVisibility(View.GONE);
		// The "排序" label is set while the right text stays hidden, so it does not show, and every
		// right-hand icon is hidden too.
		getTitleBar().getRightText().setText("排序");
		getTitleBar().getRightIcon().setVisibility(View.GONE);
		

	}

	private void initiView() {

		// A failed fragment transaction is only printed; the activity stays open with an empty
		// container.
		try {

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.ajml_content, EmojiDeleteFragment.newInstance())
					.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initiData() {// 初始化数据

	}
}
