/*
 * Fills a LineBreakLayout with one child view per adapter item, each built by calling getView with
 * no recycled view and no parent. setmAdapter appends the new children to any already present,
 * while setAdapterForDIDIComment removes all children first. The selected label text can be read
 * back only when the adapter is a LabelViewAdapter.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanririo.guimi.ui.widget.adapter.LabelViewAdapter;

public class LabelView extends LineBreakLayout {

	private BaseAdapter adapter;

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LabelView(Context context) {

		super(context);
	}

	public BaseAdapter getmAdapter() {
		return adapter;
	}

	public void setmAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

		initView();
	}

	private void initView() {
		bindLayout();
	}

	public void bindLayout() {
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View v = adapter.getView(i, null, null);
			addView(v, i);
		}
	}

	public void setAdapterForDIDIComment(BaseAdapter adapter) {
		removeAllViews();
		this.adapter = adapter;
		bindLayout();
	}

	public String getSelectedLabelString() {
		// Returns null for any adapter that is not a LabelViewAdapter, and also when no adapter is
		// set.
		String label = null;
		if(adapter instanceof LabelViewAdapter)
		 label = ((LabelViewAdapter) adapter).getSelectedLabel();
		return label;
	}

}
