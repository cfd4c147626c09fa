/*
 * Dialog offering four actions: ban the person, report, do both, or cancel. Its views exist only
 * after onCreate sets the content view, which happens when the dialog is first shown. Each action
 * button dismisses the dialog first and then calls the matching listener method; cancel only
 * dismisses.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * 举报和踢出的dialog
 * 
 */
public class PromptDialog extends Dialog implements
		android.view.View.OnClickListener {
	public interface BanPersonDialogListener {
		void doBanPerson();

		void doReport();

		void doBanAndReport();
	}

	/**
	 * May be null; then the action buttons just close the dialog.
	 */
	BanPersonDialogListener listener;
	private TextView banPersonView;
	private TextView reportView;
	private TextView banAndReportView;
	private TextView cancelView;

	public PromptDialog(Context context) {
		// The style passed here sets the dialog window's appearance.
		super(context, R.style.PromptDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ban_person);
		banPersonView = (TextView) findViewById(R.id.dbp_tv_ban_person);
		reportView = (TextView) findViewById(R.id.dbp_tv_report);
		banAndReportView = (TextView) findViewById(R.id.dbp_tv_ban_and_report);
		cancelView = (TextView) findViewById(R.id.dbp_tv_cancel);
		banPersonView.setOnClickListener(this);
		reportView.setOnClickListener(this);
		banAndReportView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.dbp_tv_ban_person:
			// Dismiss happens before the callback, so the dialog is already closing whatever the
			// listener does next.
			dismiss();
			if (listener != null)
				listener.doBanPerson();
			break;
		case R.id.dbp_tv_report:
			dismiss();
			if (listener != null) 
				listener.doReport();
			break;
		case R.id.dbp_tv_ban_and_report:
			dismiss();
			if (listener != null) 
				listener.doBanAndReport();
			break;
		case R.id.dbp_tv_cancel:
			dismiss();
			break;

		}

	}

	public void setBanPersonDialogListener(BanPersonDialogListener listener) {
		this.listener = listener;
	}

}
