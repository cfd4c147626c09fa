/*
 * Shows the emoji screen by reusing the group member list layout and putting an EmojiAddFragment
 * into its ajml_content container. Its title bar's back button closes the screen, and its right
 * icon opens EmojiDeleteActivity.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.EmojiAddFragment;

public class EmojiAddActivity extends BaseActionBarActivity {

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
				EmojiAddActivity.this.finish();

			}
		});
		// Of the right-hand title controls only the icon stays visible, and the right button is
		// the click target for it.
		getTitleBar().getTitleText().setText("表情");// 设置标题文本
		getTitleBar().getRightButton().setVisibility(View.VISIBLE);
		getTitleBar().getRight2Icon().setVisibility(View.GONE);
		getTitleBar().getmRightIcon3().setVisibility(View.GONE);
		getTitleBar().getRightText().setVisibility(View.GONE);
		getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
		getTitleBar().getRightIcon().setImageDrawable(getResources().getDrawable(R.drawable.emoji_setting_bg));
		getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(EmojiAddActivity.this, EmojiDeleteActivity.class));// 跳转到删除表情活动界面
			}
		});
	}

	private void initiView() {

		// replace rather than add, so any fragment already in the container is swapped out.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ajml_content, EmojiAddFragment.newInstance())
				.commit();
	}

	private void initiData() {// 初始化数据

	}
}
