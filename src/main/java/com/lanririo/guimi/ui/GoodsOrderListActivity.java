/*
 * Shows the purchase-record screen: onCreate sets the layout, sets up the title bar so its left
 * button closes the activity, then puts a GoodsOrderListFragment created with "order_list" into
 * the agol_content container.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GoodsOrderListFragment;
import com.lanririo.guimi.ui.widget.TitleBar;

public class GoodsOrderListActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_order_list);
		initTitleBar();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.agol_content,
						GoodsOrderListFragment.newInstance("order_list"))
				.commit();
	}

	void initTitleBar() {
		TitleBar tbar = getTitleBar();
		tbar.display(2);
		tbar.getTitleText().setText("购买记录");
		tbar.getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
