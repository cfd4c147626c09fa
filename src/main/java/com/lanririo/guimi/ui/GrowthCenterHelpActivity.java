/*
 * Shows the static growth-center help layout under a titled bar, and the left button simply closes
 * the screen.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;

public class GrowthCenterHelpActivity extends BaseActionBarActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_help);
		getTitleBar().display(2);
		getTitleBar().getTitleText().setText(R.string.growth_help);
		getTitleBar().getLeftButton().setOnClickListener(this);
	}
		
			@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
		
	}

}
