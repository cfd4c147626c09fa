/*
 * Shows a list of strings as tappable rows in a RecyclerView and reports the tapped row's index to
 * an OnItemClickListener. Row views come from ButterKnife bindings made in ItemViewHolder, and
 * each bind attaches a fresh click listener to the row layout.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;

import java.util.List;

public class FeedBackNavigationAdapter extends RecyclerView.Adapter<FeedBackNavigationAdapter.ItemViewHolder> {
	private List<String> items;
	private Context context;
	OnItemClickListener itemClickListener;

	/**
	 * The list is kept by reference, so later changes to it appear once the adapter is notified.
	 */
	public FeedBackNavigationAdapter(List<String> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params without adding it to the parent.
		return new ItemViewHolder(LayoutInflater.from(context).inflate(
				R.layout.adapter_feed_back_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		holder.afbiTv.setText(items.get(position));
		
		// The listener captures position as it was at bind time, while itemClickListener is read
		// at click time, so the listener may be set after binding.
		holder.afbiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.afbi_tv)
		TextView afbiTv;
		@BindView(R.id.afbi_layout)
		LinearLayout afbiLayout;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(int position);
	}
}
