/*
 * Lists purchasable combos, each row showing a name, a price, a description, a buy or renew button
 * and a collapsible grid of the permissions the combo grants. Rows are built in handleNormalData,
 * which BaseNoMoreAdapter calls for non-footer positions. The grid's open or closed state lives on
 * each BuyCenterInfo, so it survives row recycling. Tapping the buy area passes the row's
 * BuyCenterInfo to the CenterBuyCombo listener, which has to be set through
 * setOnCenterBuyComboLlistener first. Each bind parses the item's permission_list JSON and gives
 * the grid a fresh GridViewAdapter.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.MGridView;
import com.lanririo.guimi.util.GridViewUtils;
import com.lanririo.guimi.vo.BuyCenterInfo;
import com.lanririo.guimi.vo.BuyCenterInnerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BuyCenterAdapter extends BaseNoMoreAdapter<BuyCenterInfo> {

    public BuyCenterAdapter(List<BuyCenterInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        super.handleNormalData(position, convertView, parent);
        final BuyCenterInfo info = dataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_service_desc, null);
            final ViewHolder newHolder = new ViewHolder();
            newHolder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.lisd_layout_left);
            newHolder.arrowView = (ImageView) convertView.findViewById(R.id.lisd_pull_down);
            newHolder.comboNameView = (TextView) convertView.findViewById(R.id.lisd_combo_name);
            newHolder.comboCoinView = (TextView) convertView.findViewById(R.id.lisd_combo_coin);
            newHolder.serverDescView = (TextView) convertView.findViewById(R.id.lisd_server_desc);
            newHolder.buyStatusView = (TextView) convertView.findViewById(R.id.lisd_buy_status);
            newHolder.layoutBuy = (LinearLayout) convertView.findViewById(R.id.lisd_layout_buy);
            newHolder.gridView = (MGridView) convertView.findViewById(R.id.my_gridview);
            newHolder.lineView = convertView.findViewById(R.id.lisd_line);
            newHolder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyCenterInfo buyCenterInfo = (BuyCenterInfo) newHolder.layoutLeft.getTag();
                    buyCenterInfo.isOpen = !buyCenterInfo.isOpen;
                    buyCenterInfo.mVisibility = buyCenterInfo.mVisibility != View.GONE ? View.GONE : View.VISIBLE;
                }
            });
            convertView.setTag(newHolder);
            newHolder.layoutLeft.setTag(info);
            holder = newHolder;
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.layoutLeft.setTag(info);
        }
        holder.comboNameView.setText(info.comboName);
        holder.comboCoinView.setText(info.comboPri + context.getString(R.string.aiai_coin));
        holder.serverDescView.setText(info.comboDesc);
        // A buyStatus of 1 gets the dredge text, white text and the selector background; any other
        // value gets the renew text, the other colour and the shape background.
        holder.buyStatusView.setText(info.buyStatus != 1 ? R.string.renew : R.string.dredge);
        holder.buyStatusView.setTextColor(info.buyStatus != 1 ? Color.parseColor("#c159d2") : Color.WHITE);
        holder.buyStatusView.setBackgroundResource(info.buyStatus != 1 ? R.drawable.shape_buy_center_bg
                : R.drawable.selector_server_buy);
        // Grid and arrow follow mVisibility, not isOpen: GONE shows the pull_down arrow, and
        // anything else shows pull_up.
        holder.gridView.setVisibility(info.mVisibility);
        holder.arrowView.setImageResource(info.mVisibility == View.GONE ? R.drawable.pull_down : R.drawable.pull_up);
        final ViewHolder tempHolder = holder;
        // Replaces any earlier click listener on layoutLeft, so the toggle acts on the info bound
        // last.
        holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is taken from isOpen before it flips. With isOpen false and
                // mVisibility GONE, a tap shows the grid, sets isOpen true and mVisibility
                // VISIBLE, and the arrow becomes pull_up. The two fields must start out matching
                // (false with GONE) for the grid and the arrow to agree.
                tempHolder.gridView.setVisibility(info.isOpen ? View.GONE : View.VISIBLE);
                info.isOpen = !info.isOpen;
                info.mVisibility = info.mVisibility != View.GONE ? View.GONE : View.VISIBLE;
                tempHolder.arrowView.setImageResource(info.isOpen ? R.drawable.pull_up : R.drawable.pull_down);
            }
        });
        holder.layoutBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                comboListener.getNetData(info);
            }
        });
        try {
            // The cast needs fromJsonInnerArray to return an ArrayList; on a JSONException the
            // trace is printed and the grid's adapter is left as it was.
            ArrayList<BuyCenterInnerInfo> arrayList = (ArrayList<BuyCenterInnerInfo>) BuyCenterInnerInfo
                    .fromJsonInnerArray(info.permission_list);
            GridViewAdapter gridViewAdapter = new GridViewAdapter(context, arrayList);
            holder.gridView.setAdapter(gridViewAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GridViewUtils.applyColumnLayout(holder.gridView, 3);
        // getCount includes the footer once there are 10 or more items. With 5 items, row 4 hides
        // its line; with 12 items the count is 13, so row 11 keeps its line above the footer.
        if (position == getCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        private LinearLayout layoutLeft;
        private ImageView arrowView;
        private TextView comboNameView;
        private TextView comboCoinView;
        private TextView serverDescView;
        private TextView buyStatusView;
        private LinearLayout layoutBuy;
        private MGridView gridView;
        private View lineView;
    }

    public void setOnCenterBuyComboLlistener(CenterBuyCombo listener) {
        this.comboListener = listener;
    }

    /**
     * Must be set before the buy area is tapped, since the click handler calls it directly.
     */
    public CenterBuyCombo comboListener;

    public interface CenterBuyCombo {
        public void getNetData(BuyCenterInfo info);
    }
}
