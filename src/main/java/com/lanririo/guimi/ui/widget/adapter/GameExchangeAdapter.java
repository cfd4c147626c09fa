/*
 * Lists VIP combo packages for the game lobby, each row showing the package name, a price in game
 * coins and a button. The button reads as renew or open depending on whether the user already
 * holds the package. Tapping it reports the row's position to an OnExchangeItemClickListener,
 * which is looked up at click time.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.vo.gson.GameVipInfo;

import java.util.List;

public class GameExchangeAdapter extends BaseNoMoreAdapter<GameVipInfo.ResultBean.ComboListBean> {

    OnExchangeItemClickListener itemClickListener;

    public GameExchangeAdapter(List<GameVipInfo.ResultBean.ComboListBean> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected View handleNormalData(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_game_exchange, null);
            holder = new ViewHolder();
            holder.vipName = (TextView) convertView.findViewById(R.id.age_tv_vip_name);
            holder.joinButton = (TextView) convertView.findViewById(R.id.age_tv_join_vip);
            holder.vipCoins = (TextView) convertView.findViewById(R.id.age_tv_vip_game_coins);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GameVipInfo.ResultBean.ComboListBean bean = dataList.get(position);

        // is_has 1 gets the renew label, the pressed-button background and white text; any other
        // value gets the open label, the normal background and the action-bar text colour. Both
        // branches set all three, so recycled rows are fully restyled.
        if (bean.getIs_has() == 1) {
            holder.joinButton.setText("续费");
            holder.joinButton.setBackgroundResource(R.drawable.game_lobby_start_button_pressed);
            holder.joinButton.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.joinButton.setText("开通");
            holder.joinButton.setBackgroundResource(R.drawable.game_lobby_start_button_normal);
            holder.joinButton.setTextColor(context.getResources().getColor(R.color.action_bar_color));
        }
        // A new listener replaces the old one on each bind, so the captured position matches the
        // row being shown.
        holder.joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        holder.vipName.setText(bean.getName());
        // The shown price is the package price times the static GameLobbyActivity.tabIndex read at
        // bind time, e.g. price 10 and tabIndex 3 show 30 game coins.
        holder.vipCoins.setText((bean.getPrice() * GameLobbyActivity.tabIndex) + "游戏币");

        return convertView;
    }

    public void setOnExchangeItemClickListener(OnExchangeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnExchangeItemClickListener {
        public void onItemClick(int position);
    }

    /**
     * Views are looked up once when a row is inflated and cached in its tag.
     */
    class ViewHolder {
        TextView vipName;
        TextView joinButton;
        TextView vipCoins;
    }

}
