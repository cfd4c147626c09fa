/*
 * Turns a list of Circle objects into list rows: it inflates the circle content layout and hands
 * each row to an IRecyclerViewIntermediary to fill. The intermediary's ContentViewHolder serves as
 * the view tag. The base adapter holds the list and context, and this class only binds the normal
 * data rows.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.CircleAllIntermidiary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.vo.Circle;

import java.util.List;

/**
 * 全部圈子
 */
public class CircleAllAdapter extends BaseNoMoreAdapter<Circle> {


	/**
	 * Does all row binding; it must know how to fill a ContentViewHolder for any position this
	 * adapter is asked for.
	 */
	IRecyclerViewIntermediary intermediary;

	public CircleAllAdapter(IRecyclerViewIntermediary intermediary, List<Circle> circles, Context context) {
		super(circles, context);
		this.intermediary = intermediary;
	}

	@Override
	protected View handleNormalData(int position, View convertView, ViewGroup parent) {
		CircleAllIntermidiary.ContentViewHolder holder;
		// A new row gets a fresh holder stored as its tag, and a reused row takes the holder back
		// from its tag, so every tag here must be a ContentViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_item_circle_content, parent, false);
		    holder =new CircleAllIntermidiary.ContentViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (CircleAllIntermidiary.ContentViewHolder)convertView.getTag();
		}
		// The position is passed through unchanged, so the intermediary reads its own data at that
		// index.
		intermediary.populateViewHolder(holder,position);
		return convertView;
	}

}
