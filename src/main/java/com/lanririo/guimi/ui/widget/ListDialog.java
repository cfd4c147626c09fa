/*
 * Shows a titled list of strings in a BaseDialog, with optional OK and cancel buttons. The Builder
 * or the setters store text, items and listeners in fields, and onCreate later inflates
 * dialog_list and applies them, so values must be set before the dialog is first created; the
 * setters alone do not touch existing views. Item taps go to the list listener with their
 * position, OK goes to the OK listener, and cancel calls cancel().
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class ListDialog extends BaseDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Collects settings and copies them into a new ListDialog in build. The builder has no method
	 * for title or okListener, so those fields are filled only by direct field access.
	 */
	public static class Builder {
		protected CharSequence title;
		protected CharSequence okText;
		protected CharSequence cancelText;
		protected String[] items;
		protected OnOKListener okListener;
		protected DialogInterface.OnCancelListener cancelCallback;
		protected OnListItemClickListener listClickCallback;

		public Builder ok(CharSequence okText) {
			this.okText = okText;
			return this;
		}

		public Builder cancel(CharSequence cancelText) {
			this.cancelText = cancelText;
			return this;
		}

		public Builder list(String[] items) {
			this.items = items;
			return this;
		}

		public Builder cancelCallback(DialogInterface.OnCancelListener callback) {
			this.cancelCallback = callback;
			return this;
		}

		public Builder listClickCallback(OnListItemClickListener callback) {
			this.listClickCallback = callback;
			return this;
		}

		public ListDialog build(Context context) {
			ListDialog dialog = new ListDialog(context);
			dialog.setTitle(title);
			dialog.setCancel(cancelText);
			dialog.setOK(okText);
			// setOnCancelListener is the platform Dialog method, so cancelCallback fires when the
			// cancel button calls cancel().
			dialog.setOnCancelListener(cancelCallback);
			dialog.setOnOKListener(okListener);
			dialog.setListListener(listClickCallback);
			dialog.setList(items);
			return dialog;
		}
	}

	protected CharSequence title;
	protected CharSequence okText;
	protected CharSequence cancelText;
	protected String[] items;
	private OnOKListener okListener;
	private OnListItemClickListener listListener;

	public void setOnOKListener(OnOKListener listener) {
		this.okListener = listener;
	}

	public void setListListener(OnListItemClickListener listener) {
		this.listListener = listener;
	}

	/**
	 * Overrides Dialog.setTitle to only store the text, without calling super. The text is shown
	 * in the custom title view during onCreate, not in the window's own title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setOK(CharSequence okText) {
		this.okText = okText;
	}

	public void setCancel(CharSequence cancelText) {
		this.cancelText = cancelText;
	}

	public interface OnOKListener {
		public void onOK(BaseDialog dialog);
	}

	public interface OnListItemClickListener {
		public void onSelection(BaseDialog dialog, View itemView, int which);
	}

	private TextView titleView;
	private ListView listView;
	private TextView okView;
	private TextView cancelView;

	private ListAdapter adapter;

	public ListDialog(Context context) {
		super(context);
	}

	public void setList(String[] items) {
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_list, null);
		this.setContentView(rootView);
		titleView = (TextView) rootView.findViewById(R.id.title);
		listView = (ListView) rootView.findViewById(R.id.list);
		okView = (TextView) rootView.findViewById(R.id.ok);
		cancelView = (TextView) rootView.findViewById(R.id.cancel);

		listView.setOnItemClickListener(this);
		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		// Each empty or null text hides its view with GONE, so a dialog given only items shows
		// just the list.
		if (TextUtils.isEmpty(title))
			titleView.setVisibility(View.GONE);
		else
			titleView.setText(title);

		if (TextUtils.isEmpty(okText))
			okView.setVisibility(View.GONE);
		else
			okView.setText(okText);

		if (TextUtils.isEmpty(cancelText))
			cancelView.setVisibility(View.GONE);
		else
			cancelView.setText(cancelText);

		// With null or empty items no adapter is created, setAdapter receives null, and the list
		// stays empty.
		if (items != null && items.length > 0)
			adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					// Rows are inflated only when no recycled view is passed in; a reused row just
					// has its text replaced.
					if (convertView == null)
						convertView = LayoutInflater.from(parent.getContext())
								.inflate(R.layout.dialog_list_item, null);
					TextView textView = (TextView) convertView
							.findViewById(R.id.text);
					textView.setText(items[position]);

					return convertView;
				}

				@Override
				public long getItemId(int position) {
					// getItemId and getItem return fixed values (0 and null); listeners receive
					// the position through onItemClick instead.
					return 0;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public int getCount() {
					return items.length;
				}
			};

		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listListener != null)
			listListener.onSelection(this, view, position);
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id, so the OK and cancel views must keep the ids ok and cancel in
		// dialog_list. OK does not dismiss the dialog itself; its listener receives the dialog and
		// can close it.
		switch (view.getId()) {
		case R.id.ok:
			if (okListener != null)
				okListener.onOK(this);
			break;
		case R.id.cancel:
			cancel();
			break;
		}
	}
}
