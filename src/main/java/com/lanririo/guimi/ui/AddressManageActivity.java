/*
 * Hosts the address list by placing AddressMangeFragment in the aam_content container. Its add
 * button opens AddressAddActivity with no extras, which puts that screen in create mode. The title
 * bar's left button closes this screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.AddressMangeFragment;

public class AddressManageActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private Button addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		initTitleBar();
		initView();
		
		// replace removes every fragment already in aam_content, including one restored after
		// recreation, before adding the new instance.
		getSupportFragmentManager().beginTransaction().replace(R.id.aam_content, AddressMangeFragment.newInstance()).commit();
	}

	/**
	 * 初始化titleBar
	 */
	private void initTitleBar() {
		getTitleBar().display(2);
		getTitleBar().getTitleText().setText("收货信息管理");
		getTitleBar().getLeftButton().setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		addButton = (Button) findViewById(R.id.aam_button);
		addButton.setOnClickListener(this);
	}

	/**
	 * 监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.aam_button:
			startActivity(new Intent(this, AddressAddActivity.class));
			break;
		default:
			break;
		}
	}
}
