/*
 * Builds the rows of a VIP purchase history by overriding handleNormalData from BaseNoMoreAdapter,
 * reading the inherited dataList and context. Each row shows the service name, the buy time and a
 * price. The price is the use price in "爱爱豆" when payment is "1", and otherwise the price
 * multiplied by GameLobbyActivity.tabIndex in "游戏币". Tapping "buy again" reports the row position
 * to an optional listener.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.vo.gson.VipServiceBuyRecord;

import java.util.List;

public class VipServiceRecordAdapter extends BaseNoMoreAdapter<VipServiceBuyRecord.ResultBean.ListBean> {
    /**
     * Stays null until setOnItemClickListener is called; until then, taps on the buy-again button
     * do nothing.
     */
    OnItemClickListener listener;

    public VipServiceRecordAdapter(List<VipServiceBuyRecord.ResultBean.ListBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip_service_record, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.avsr_tv_vip_name);
            holder.buyAgainButton = (TextView) convertView.findViewById(R.id.avsr_tv_buy_again);
            holder.timeText = (TextView) convertView.findViewById(R.id.avsr_tv_vip_time);
            holder.coinsText = (TextView) convertView.findViewById(R.id.avsr_tv_vip_game_coins);
            holder.bottomLine = convertView.findViewById(R.id.avsr_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VipServiceBuyRecord.ResultBean.ListBean recorBean = dataList.get(position);
        holder.nameText.setText(recorBean.getName());
        holder.timeText.setText(recorBean.getBuy_time());
        // The payment value must be non-null, because equals is called on it.
        if (recorBean.getPayment().equals("1")) {
            holder.coinsText.setText(recorBean.getUse_price() + "爱爱豆");
        } else {
            // The static tabIndex is read at bind time. Example: price 10 with tabIndex 2 shows
            // "20游戏币".
            holder.coinsText.setText(recorBean.getPrice() * GameLobbyActivity.tabIndex + "游戏币");
        }
        // A new listener is attached on every bind, so the captured position always matches the
        // row currently shown in a recycled view.
        holder.buyAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView buyAgainButton;
        TextView timeText;
        TextView coinsText;
        View bottomLine;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
