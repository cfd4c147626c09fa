/*
 * Renders each purchase record as a row with the combo name, price, description, purchase date and
 * a collapsible grid of the combo's permissions. The grid is built from the record's
 * permission_list JSON. Expand state lives on the BuyRecordInfo itself (isOpen and mVisibility),
 * so a recycled row redraws the right state for whichever record it now shows. Tapping the row's
 * left area toggles that state. Tapping the buy area hands the record to the listener given to
 * setOnRecordsBuyComboLlistener, which must be set before any buy tap.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.MGridView;
import com.lanririo.guimi.util.GridViewUtils;
import com.lanririo.guimi.vo.BuyCenterInnerInfo;
import com.lanririo.guimi.vo.BuyRecordInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 购买记录列表适配器
 */
public class BuyRecordsAdapter extends BaseNoMoreAdapter<BuyRecordInfo> {

    public BuyRecordsAdapter(List<BuyRecordInfo> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected View handleNormalData(final int position, View view, ViewGroup parent) {
        // Runs the base row handling first, but its return value is dropped; this method inflates
        // or reuses its own view.
        super.handleNormalData(position, view, parent);
        final BuyRecordInfo record = dataList.get(position);
        final ViewHolder holder;
        if (view == null) {
            // Inflated with no parent; the child views are looked up once here and reused through
            // the view tag afterwards.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_buy_records, null);
            holder = new ViewHolder();
            holder.layoutLeft = (LinearLayout) view.findViewById(R.id.libr_layout_left);
            holder.pullDownIcon = (ImageView) view.findViewById(R.id.libr_pull_down);
            holder.comboName = (TextView) view.findViewById(R.id.libr_combo_name);
            holder.comboCoin = (TextView) view.findViewById(R.id.libr_combo_coin);
            holder.serverDesc = (TextView) view.findViewById(R.id.libr_server_desc);
            holder.buyStatus = (TextView) view.findViewById(R.id.libr_buy_status);
            holder.buyTime = (TextView) view.findViewById(R.id.libr_buy_time);
            holder.layoutBuy = (LinearLayout) view.findViewById(R.id.libr_layout_buy);
            holder.gridView = (MGridView) view.findViewById(R.id.my_gridview);
            holder.dividerLine = view.findViewById(R.id.libr_line);
            holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyRecordInfo tag = (BuyRecordInfo) holder.layoutLeft.getTag();
                    tag.isOpen = !tag.isOpen;
                    tag.mVisibility = (tag.mVisibility == View.GONE) ? View.VISIBLE : View.GONE;
                }
            });
            view.setTag(holder);
            // The record is kept as the left layout's tag so a click handler can reach the row's
            // current record; the reuse branch below re-tags it for the new position.
            holder.layoutLeft.setTag(record);
        } else {
            holder = (ViewHolder) view.getTag();
            holder.layoutLeft.setTag(record);
        }
        holder.comboName.setText(record.comboName);
        holder.comboCoin.setText(record.comboPri + context.getString(R.string.aiai_coin));
        // payment 为 "2" 时以游戏币显示
        if (record.payment.equals("2")) {
            // 1爱爱豆 = 1000游戏币
            holder.comboCoin.setText(record.comboPri * 1000 + "游戏币");
        } else {
            // For payment "2", a comboPri of 5 shows as "5000游戏币"; any other payment value shows
            // comboUserPri unscaled, so 5 becomes "5爱爱豆".
            holder.comboCoin.setText(record.comboUserPri + "爱爱豆");
        }

        holder.serverDesc.setText(record.comboDesc);
        // Keeps the first 11 characters of buyTime, so a 19-character value is cut to 11; a value
        // shorter than 11 characters throws StringIndexOutOfBoundsException.
        holder.buyTime.setText(record.buyTime.substring(0, 11));
        holder.buyStatus.setText(R.string.buy_again);
        // Grid visibility and arrow icon come from the record, not the recycled view, so an
        // expanded row stays expanded after scrolling away and back.
        holder.gridView.setVisibility(record.mVisibility);
        holder.pullDownIcon.setImageResource((record.mVisibility == View.GONE) ? R.drawable.pull_down : R.drawable.pull_up);
        // Hides the divider under the last row only: with 4 rows, position 3 hides it and
        // positions 0 to 2 show it.
        if (getCount() > 0) {
            holder.dividerLine.setVisibility((position == (getCount() - 1)) ? View.GONE : View.VISIBLE);
        }
        // Set on every bind so the closure captures this call's record and holder. The grid's new
        // visibility is read from isOpen before the flip, so isOpen true hides the grid. isOpen
        // and mVisibility are toggled together and must stay in step, with isOpen true matching
        // VISIBLE, because the arrow uses one and the bind uses the other.
        holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.gridView.setVisibility((record.isOpen) ? View.GONE : View.VISIBLE);
                record.isOpen = !record.isOpen;
                record.mVisibility = (record.mVisibility == View.GONE) ? View.VISIBLE : View.GONE;
                holder.pullDownIcon.setImageResource((record.isOpen) ? R.drawable.pull_up : R.drawable.pull_down);
            }
        });
        // 购买该套餐
        holder.layoutBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if no listener has been set.
                recordsBuyComboListener.getNetData(record);
            }
        });
        try {
            // A new GridViewAdapter is built from permission_list on every bind; on a
            // JSONException the trace is printed and the grid keeps the adapter it already had,
            // which on a recycled row belongs to an earlier record.
            ArrayList<BuyCenterInnerInfo> parseInnerArray = (ArrayList<BuyCenterInnerInfo>)BuyCenterInnerInfo.fromJsonInnerArray(record.permission_list);
            GridViewAdapter adapter = new GridViewAdapter(context, parseInnerArray);
            holder.gridView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GridViewUtils.applyColumnLayout(holder.gridView, 3);
        return view;
    }

    /**
     * Caches the row's child views and is stored as the row view's tag, so the lookups run once
     * per inflated row.
     */
    class ViewHolder {
        private LinearLayout layoutLeft;
        private ImageView pullDownIcon;
        private TextView comboName;
        private TextView comboCoin;
        private TextView serverDesc;
        private TextView buyStatus;
        private TextView buyTime;
        private LinearLayout layoutBuy;
        private MGridView gridView;
        private View dividerLine;
    }

    /**
     * Public field, null until setOnRecordsBuyComboLlistener is called.
     */
    public RecordsBuyCombo recordsBuyComboListener;

    public void setOnRecordsBuyComboLlistener(RecordsBuyCombo listener) {
        recordsBuyComboListener = listener;
    }

    public interface RecordsBuyCombo {
        public void getNetData(BuyRecordInfo record);
    }
}
