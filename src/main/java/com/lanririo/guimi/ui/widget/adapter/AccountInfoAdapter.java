/*
 * Shows a list of exchange accounts, one row per ExchangeAccountInfo, and reports taps on a row's
 * edit icon to an AccountInfoEdit listener. It extends BaseNoMoreAdapter but replaces getCount and
 * getView, so the base footer row is never built and rows come straight from the list passed to
 * the constructor. Rows are recycled through a ViewHolder kept in the view tag. A listener must be
 * registered with setOnAccountInfoEditListener before any edit icon is tapped, since the click
 * handler calls it directly.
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
import com.lanririo.guimi.vo.ExchangeAccountInfo;

import java.util.List;

public class AccountInfoAdapter extends BaseNoMoreAdapter<ExchangeAccountInfo> {

    private final Context mContext;
    /**
     * The same list object the base class holds as dataList, so changes made to it by the caller
     * show once the list view redraws.
     */
    private final List<ExchangeAccountInfo> accountList;
    public AccountInfoEdit editListener;

    public AccountInfoAdapter(List<ExchangeAccountInfo> goodsList, Context context) {
        super(goodsList, context);
        this.mContext = context;
        this.accountList = goodsList;
    }

    @Override
    public int getCount() {
        // Counts only the accounts, so unlike the base count no footer position is added, even
        // with ten or more accounts.
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is available for reuse; the new row's views are looked
        // up once and stored in its tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_info, null);
            holder = new ViewHolder();
            holder.accountInfoLayout = (LinearLayout) convertView.findViewById(R.id.aai_ll_account_info);
            holder.accountLayout = (LinearLayout) convertView.findViewById(R.id.aai_ll_account);
            holder.accountIdView = (TextView) convertView.findViewById(R.id.aai_account_id);
            holder.accountNameView = (TextView) convertView.findViewById(R.id.aai_account_name);
            holder.editView = (ImageView) convertView.findViewById(R.id.aai_img_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExchangeAccountInfo account = accountList.get(position);
        holder.accountIdView.setText(account.accountId);
        // An isDefault of 1 marks the default account, whose id and name get the first colour; any
        // other value, including 0, gets the second.
        holder.accountIdView
                .setTextColor(account.isDefault == 1 ? Color.parseColor("#FFF9A22A") : Color.parseColor("#444444"));
        holder.accountNameView.setText(account.accountName);
        holder.accountNameView
                .setTextColor(account.isDefault == 1 ? Color.parseColor("#FFF9A22A") : Color.parseColor("#444444"));
        // A new listener replaces the old one on each bind, so a recycled row reports the account
        // now at this position.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id and name come from the account captured at bind time, while the record id and
                // isDefault are read from accountList when the tap happens.
                editListener.edit(account.accountId, account.accountName, accountList.get(position).id,
                        accountList.get(position).isDefault);
            }
        });
        return convertView;
    }

    class ViewHolder {

        LinearLayout accountInfoLayout;
        LinearLayout accountLayout;
        TextView accountIdView;
        TextView accountNameView;
        ImageView editView;
    }

    public interface AccountInfoEdit {
        public void edit(String accountId, String accountName, int id, int isDefault);
    }

    public interface AccountInfoDelete {
        public void delete(int id);
    }

    public interface AccountInfoUpdate {

    }

    public void setOnAccountInfoEditListener(AccountInfoEdit editListener) {
        this.editListener = editListener;
    }
}
