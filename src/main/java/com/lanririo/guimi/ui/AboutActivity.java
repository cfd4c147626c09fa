package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.SubpackageChangeSpectialManager;
import com.lanririo.guimi.util.Tools;

public class AboutActivity extends BaseActionBarActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		((TextView) findViewById(R.id.txt_version)).setText(getString(R.string.version)
				+ Tools.getVersionName(this));
		((TextView) findViewById(R.id.fa_copyright)).setText(SubpackageChangeSpectialManager.getInstance().getCopyright(this));
		initActionBar();
	}

	private void initActionBar() {
		getTitleBar().display(2);
		getTitleBar().getLeftButton().setOnClickListener(this);

		getTitleBar().getTitleText().setText(getString(R.string.about));
		// Only the left title-bar button is used here, so the right one is removed from the layout
		// with GONE.
		getTitleBar().getRightButton().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		// Only the left title-bar button is wired to this listener, so a click on any other view
		// does nothing.
		if (v == getTitleBar().getLeftButton()) {
			finish();
		}

	}
}
