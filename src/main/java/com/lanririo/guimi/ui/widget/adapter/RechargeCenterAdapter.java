/*
 * Shows recharge packages in a grid and tracks which one the user picked. Each cell shows the base
 * coins, an optional bonus and the price. The cell whose position equals selectedPos gets the
 * selected background. Tapping another cell moves selectedPos and invalidates the adapter so every
 * cell redraws, and the host reads the choice through getSelectedPos.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.RechargePanelInfo;

import java.util.List;

public class RechargeCenterAdapter extends BaseAdapter {
	List<RechargePanelInfo> panelInfos;
	Context context;
	/**
	 * This is the position in panelInfos of the chosen package. It starts at the first entry, so
	 * an empty list still reports 0.
	 */
	private int selectedPos = 0; //默认选择

	public RechargeCenterAdapter(List<RechargePanelInfo> panelInfos,
			Context context) {
		this.panelInfos = panelInfos;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return panelInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return panelInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_gridview_recharge_center_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		fillData(position,holder);
		
		return convertView;
	}

	public void fillData(final int position,final ViewHolder holder){

		holder.normalCoin.setText(""+panelInfos.get(position).normalAiaiCoins);
		// The bonus view is hidden when there is no bonus, so a recycled cell does not keep an
		// earlier package's "+N" text.
		if (panelInfos.get(position).extAiaiCoins > 0) {
			holder.extCoin.setVisibility(View.VISIBLE);
			holder.extCoin.setText("+"+panelInfos.get(position).extAiaiCoins);
		} else {
			holder.extCoin.setVisibility(View.GONE);
		}
		// The stored amount is divided by 100 before the currency unit is appended.
		holder.money.setText(panelInfos.get(position).money / 100 + context.getString(R.string.yuan));

		if (position == selectedPos) {
			holder.modeLayout
					.setBackgroundResource(R.drawable.ic_recharge_number_selected);
		} else {
			holder.modeLayout
					.setBackgroundResource(R.drawable.ic_recharge_number_normal);
		}

		
		holder.modeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Tapping the cell that is already selected does nothing. Otherwise
				// notifyDataSetInvalidated makes the grid rebind every cell, so the old cell loses
				// its highlight.
				if (position != selectedPos) {
					selectedPos = position;
					notifyDataSetInvalidated();
				}
			}
		});		
	}
	
	public int getSelectedPos(){
		return selectedPos;
	}

	class ViewHolder {
		private LinearLayout modeLayout;
		private TextView normalCoin;
		private TextView extCoin;
		private TextView money;
		private TextView extraGameCoin;
		private ImageView triangle;
	
		public ViewHolder(View view) {
			modeLayout = (LinearLayout) view
					.findViewById(R.id.arc_layout_recharge_mode1);
			normalCoin =  (TextView) view
					.findViewById(R.id.arc_tv_recharge_normal_coin_mode1);
			extCoin =  (TextView) view
					.findViewById(R.id.arc_tv_recharge_ext_coin_mode1);
			money = (TextView) view
					.findViewById(R.id.arc_tv_recharge_money_mode1);
			extraGameCoin = (TextView) view.findViewById(R.id.arcc_extra_game_coin);
			triangle = (ImageView) view.findViewById(R.id.arc_img_triangle1);			
		}
	}

}
