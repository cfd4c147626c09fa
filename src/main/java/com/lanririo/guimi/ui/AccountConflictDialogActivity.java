/*
 * Dialog-styled screen shown when the account is taken offline. On creation it logs out of both
 * the EMClient chat session and AccountHandler. It then shows a title and message from the "title"
 * and "content" extras, falling back to the offline-tip resources when an extra is null or empty.
 * Only the confirm button is visible, and it opens SmLoginActivity and closes the dialog. The
 * dialog also closes itself when the APP_EXIT broadcast arrives, unless that broadcast's ignore
 * list names it.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.SmLoginActivity;
import com.lanririo.guimi.util.Tools;

public class AccountConflictDialogActivity extends Activity implements
		View.OnClickListener {
	protected BroadcastReceiver exitReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// 检查是否是忽略的Activity
			String[] ss = intent
					.getStringArrayExtra("ignore_activitys");
			// A broadcast without the "ignore_activitys" array finishes this dialog
			// unconditionally.
			if (ss != null) {
				String name = getClass().getSimpleName();
				for (String s : ss) {
					if (name.equals(s)) {
						return;
					}
				}
			}

			AccountConflictDialogActivity.this.finish();
		}
	};
	private TextView titleView;
	private TextView contentView;
	private TextView negativeButton;
	private TextView neutralButton;
	private TextView positiveButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Together with the empty onBackPressed, this leaves the confirm button as the only way to
		// leave the dialog.
		setFinishOnTouchOutside(false);

		EMClient.getInstance().logout(false);
		AccountHandler.getInstance().logout(this);


		setContentView(R.layout.activity_dialog);
		// 注册App退出广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lanririo.guimi.action.APP_EXIT");
		registerReceiver(exitReceiver, filter);

		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		negativeButton = (TextView) findViewById(R.id.negtive);
		neutralButton = (TextView) findViewById(R.id.neutral);
		positiveButton = (TextView) findViewById(R.id.positive);

		negativeButton.setOnClickListener(this);
		positiveButton.setOnClickListener(this);

		neutralButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.VISIBLE);
		negativeButton.setVisibility(View.GONE);

		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");

		titleView.setText(TextUtils.isEmpty(title) ? getResources()
				.getString(R.string.offline_tips_title) : title);
		contentView.setText(TextUtils.isEmpty(content) ? getResources()
				.getString(R.string.offline_tips_content) : content);
		positiveButton.setText(getResources().getString(R.string.confirm));
	}

	public void onBackPressed() {
	}

	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate; leaving it out would leak the receiver when the
		// dialog closes.
		unregisterReceiver(exitReceiver);

		Tools.clearInputMethodLeaks(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.negtive:
				AccountHandler.getInstance().logout(this);
				break;
			case R.id.positive:
				// Logout already ran in onCreate and is repeated here before the jump to the login
				// screen.
				AccountHandler.getInstance().logout(this);
				// 确定，跳转登陆界面
				Intent intent = new Intent(this, SmLoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
		}
	}
}
