/*
 * Binds exchange orders into rows that show order id, time, amount and status text, reusing the
 * recharge-history row layout. The unit used for the amount depends on the order's exchangeType.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.ExchangeOrder;

import java.util.List;

public class ExchangeRecordAdapter extends BaseNoMoreAdapter<ExchangeOrder>{
	public ExchangeRecordAdapter(List<ExchangeOrder> dataList,Context context){
		super(dataList,context);
	}
	@Override
	protected View handleNormalData(int position, View convertView, ViewGroup parent){
		ViewHolder holder =null;
		// Views are looked up once per inflated row and cached in the tag, so recycled rows skip
		// findViewById.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_recharge_history_item, null);
			holder = new ViewHolder();
			holder.orderNum = (TextView) convertView.findViewById(R.id.lrhi_tv_order_num);
			holder.rechargeTime = (TextView) convertView.findViewById(R.id.lrhi_tv_recharge_time);
			holder.orderMoney = (TextView) convertView.findViewById(R.id.lrhi_tv_order_money);
			holder.orderState = (TextView) convertView.findViewById(R.id.lrhi_tv_order_state);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ExchangeOrder order = dataList.get(position);
		holder.orderNum.setText(order.orderId);
		// Turns every space in the time into a line break, so date and clock time sit on separate
		// lines; null or empty time shows blank.
		holder.rechargeTime.setText(TextUtils.isEmpty(order.time)? "":order.time.replace(" ", "\n"));
		// Type 3 amounts are shown as they are with the bean suffix; other types are divided by
		// 100 and shown with the yuan suffix, so money 1250 shows as the formatted form of 12.5.
		if(3==order.exchangeType){
			holder.orderMoney.setText(Tools.formatNumber(order.money) + GuimiApplication.getInstance().getString(R.string.bean));
		}else{				
			holder.orderMoney.setText(Tools.formatNumber((order.money/100.0)) + GuimiApplication.getInstance().getString(R.string.order_yuan));
		}
		holder.orderState.setText(order.statusStr);
		return convertView;
	}
	class ViewHolder{
		private TextView orderNum,rechargeTime,orderMoney,orderState;
	}

}
