/*
 * Shows gift and red-packet transaction records, with the type passed at construction choosing
 * which party and columns appear: 1 for received, 2 for sent and 3 for red packets. Once there are
 * 5 or more records, a footer row is appended at position records.size(). Its text follows
 * loadingState, as set by onLoading and onNomoreData. On types 1 and 2, tapping a nickname opens
 * UserInfoActivity for the other party's number through OnNickNameClickListener. Row views are
 * cached in a ViewHolder kept as the view's tag.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.vo.GiftRecord;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 备注：  礼金礼物交易记录
 */
public class GiftRecordAdapter extends BaseAdapter {

    enum LoadingState {
        LOADING, NO_MORE_DATA
    }

    /**
     * Starts null, which the footer treats the same as LOADING.
     */
    private LoadingState loadingState;
    /**
     * The constructor replaces this with the caller's list, and the adapter reads that list
     * directly.
     */
    private List<GiftRecord> records = new ArrayList<GiftRecord>();
    private Context context;
    private int type = 1; //type=1 收礼  2=送礼  3=红包
    private boolean checked = false;
    private String noMoreText = GuimiApplication.getInstance().getString(R.string.no_more_data);

    public GiftRecordAdapter(List<GiftRecord> list, Context context, int type) {
        this.records = list;
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A footer row is added once there are 5 or more records: 6 records give 7 rows with the
        // footer at position 6, while 4 records give just 4 rows.
        if (records.size() >= 5) {
            return records.size() + 1;
        } else {
            return records.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Guards against both a null list and footer positions, returning null for either.
        return (records != null && records.size() > position) ? records.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == records.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case 1:
                // The footer is inflated anew on every bind, whether or not a view was passed in.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_endless, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.state);
                // NO_MORE_DATA shows noMoreText with the spinner hidden; any other state,
                // including the initial null, shows the loading text with the spinner.
                textView.setText(loadingState == LoadingState.NO_MORE_DATA ?
                        noMoreText :
                        textView.getResources().getString(R.string.data_first_page_loading));
                convertView.findViewById(R.id.progress).setVisibility(loadingState == LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gift_record, null);
                    holder = new ViewHolder();
                    holder.sourceOrTargetText = (TextView) convertView.findViewById(R.id.agr_tv_source_or_target);
                    holder.timeText = (TextView) convertView.findViewById(R.id.agr_tv_time);
                    holder.amountText = (TextView) convertView.findViewById(R.id.agr_tv_amount);
                    holder.valueText = (TextView) convertView.findViewById(R.id.agr_tv_value);
                    holder.giftText = (TextView) convertView.findViewById(R.id.agr_tv_gift);
                    holder.coinIcon = (ImageView) convertView.findViewById(R.id.agr_img_aiaicoins);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                GiftRecord record = records.get(position);
                try {
                    // Only the text before the first space is shown, so "A B" becomes "A". With no
                    // space, indexOf returns -1, subSequence throws, and the catch leaves the
                    // field's text as it was.
                    holder.timeText.setText(record.time.subSequence(0, record.time.indexOf(" ")));
                } catch (Exception e) {
                }
                // The amount is prefixed with "x", so 3 shows as "x3"; the value is turned into a
                // string by concatenation.
                holder.amountText.setText("x" + record.amount);
                holder.giftText.setText(record.gift);
                holder.valueText.setText("" + record.value);
                switch (type) {
                    case 1://收礼
                        // Received gifts show the sender; the sent case below shows the receiver
                        // instead.
                        holder.sourceOrTargetText.setText(NicknameRemarkManager.getInstance().getRemarkName(record.fromAiaiNum, record.fromNickName));
                        holder.sourceOrTargetText.setTextColor(Color.parseColor("#FFF99F29"));
                        // A record with isLuckyMoney equal to 1 gets a null listener, so its name
                        // is not clickable; setting null explicitly also clears a listener left on
                        // a recycled row.
                        if (record.isLuckyMoney == 1) {
                            holder.sourceOrTargetText.setOnClickListener(null);
                        } else {
                            holder.sourceOrTargetText.setOnClickListener(new OnNickNameClickListener(record.fromAiaiNum));
                        }
                        holder.valueText.setVisibility(View.VISIBLE);
                        break;
                    case 2://送礼
                        holder.sourceOrTargetText.setText(NicknameRemarkManager.getInstance().getRemarkName(record.toAiaiNum, record.toNickName));
                        holder.sourceOrTargetText.setTextColor(Color.parseColor("#FFF99F29"));
                        if (record.isLuckyMoney == 1) {
                            holder.sourceOrTargetText.setOnClickListener(null);
                        } else {
                            holder.sourceOrTargetText.setOnClickListener(new OnNickNameClickListener(record.toAiaiNum));
                        }
                        holder.valueText.setVisibility(View.VISIBLE);
                        break;
                    case 3://红包
                        // Red-packet rows show the activity name in the regular text colour and
                        // hide the value and the coin icon.
                        holder.sourceOrTargetText.setText(record.activityName);
                        holder.sourceOrTargetText.setTextColor(context.getResources().getColor(R.color.text_level_1));
                        holder.valueText.setVisibility(View.GONE);
                        holder.coinIcon.setVisibility(View.GONE);
                        break;
                }
        }
        return convertView;
    }

    public void onLoading() {
        loadingState = LoadingState.LOADING;
    }

    public void onNomoreData() {
        loadingState = LoadingState.NO_MORE_DATA;
    }

    class ViewHolder {
        private TextView sourceOrTargetText;
        private TextView timeText;
        private TextView amountText;
        private TextView valueText;
        private TextView giftText;
        private ImageView coinIcon;
    }

    /**
     * Opens the profile of the single user number fixed when the listener is created.
     */
    class OnNickNameClickListener implements View.OnClickListener {
        private String userAiaiNum;

        public OnNickNameClickListener(String userAiaiNum) {
            this.userAiaiNum = userAiaiNum;
        }

        @Override
        public void onClick(View view) {
            // Passes a fresh Userinfo that carries only the user number, as the extraUserInfo
            // extra.
            Intent intent = new Intent(view.getContext(), UserInfoActivity.class);
            Userinfo userinfo = new Userinfo();
            intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
            userinfo.setAiaiNum(userAiaiNum);
            view.getContext().startActivity(intent);
        }

    }

}
