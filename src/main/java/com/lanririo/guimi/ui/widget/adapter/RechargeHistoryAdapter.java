/*
 * Lists past recharge orders, one row per order, showing its id, time, amount and status.
 * BaseNoMoreAdapter supplies dataList and context and calls handleNormalData for data rows. Each
 * row is inflated once and caches its TextViews in a ViewHolder kept in the tag.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.RechargeOrder;

import java.util.List;

public class RechargeHistoryAdapter extends BaseNoMoreAdapter<RechargeOrder> {

	public RechargeHistoryAdapter(List<RechargeOrder> dataList, Context context) {
		super(dataList, context);

	}

	@Override
	protected View handleNormalData(int position, View contentView,
			ViewGroup parent) {
		super.handleNormalData(position, contentView, parent);
		ViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.layout_recharge_history_item, null);
			holder = new ViewHolder();

			holder.orderNum = (TextView) contentView
					.findViewById(R.id.lrhi_tv_order_num);
			holder.rechargeTime = (TextView) contentView
					.findViewById(R.id.lrhi_tv_recharge_time);
			holder.orderMoney = (TextView) contentView
					.findViewById(R.id.lrhi_tv_order_money);
			holder.orderState = (TextView) contentView
					.findViewById(R.id.lrhi_tv_order_state);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		RechargeOrder order = dataList.get(position);

		holder.orderNum.setText(order.orderId);
		// A null or empty time shows as blank. Otherwise every space becomes a line break, so a
		// date and time separated by a space show on two lines.
		holder.rechargeTime.setText(TextUtils.isEmpty(order.rechargeTime) ? ""
				: order.rechargeTime.replace(" ", "\n"));
		// The amount is cast to double before dividing by 100 so the fraction is kept. For
		// example, 1250 gives 12.5, which formatNumber then formats.
		holder.orderMoney.setText(Tools.formatNumber((double) order.money / 100)
				+ context.getString(R.string.order_yuan));
		holder.orderState.setText(order.statusStr);

		return contentView;
	}

	class ViewHolder {
		private TextView orderNum;
		private TextView rechargeTime;
		private TextView orderMoney;
		private TextView orderState;
	}

}
