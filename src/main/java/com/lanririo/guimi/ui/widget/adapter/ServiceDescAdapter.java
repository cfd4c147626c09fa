/*
 * Renders each service permission row from a ServiceDescInfo. The name goes into one text view,
 * and a second text view gets a summary chosen by permission_type: an end date, a count, a minimum
 * level, a limit or a permanent label. Rows follow the standard ListView holder pattern. The item
 * list, context and changeShow() are inherited from BaseServiceDescAdapter, and a click on any row
 * calls changeShow().
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.ServiceDescInfo;

public class ServiceDescAdapter extends BaseServiceDescAdapter {

    public ServiceDescAdapter(Context context, ListView listView) {
        super(context, listView);
    }

    /**
     * Binds the permission at position. A recycled row takes its ViewHolder back from the view
     * tag, so findViewById runs only when a row is first inflated.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_service_desc_info,
                    parent, false);

            holder.permissionNameText = (TextView) convertView.findViewById(R.id.lisdi_permission_name);
            holder.permissionEndDateText = (TextView) convertView.findViewById(R.id.lisdi_permission_end_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ServiceDescInfo serviceDescInfo = (ServiceDescInfo) getItem(position);
        switch (serviceDescInfo.permission_type) {
            // substring(0, 11) keeps the first 11 characters of permission_end_date, so the field
            // must be non-null and at least 11 characters long or this line throws; case 6 below
            // has the same requirement.
            case 1:// 1 到期时间
                holder.permissionEndDateText.setText(context.getString(R.string.valid_until)
                        + serviceDescInfo.permission_end_date.substring(0, 11));
                break;
            case 2:// 2 次数 permission_code=65536部分 permission_code = 131072 剩余次数
                // If permission_code matches neither value, this branch sets no text and the field
                // keeps its current text. The same happens for any permission_type outside 1 to 6.
                if (65536 == serviceDescInfo.permission_code) {
                    holder.permissionEndDateText.setText(serviceDescInfo.permission_count + context.getString(R.string.part));
                }
                if (131072 == serviceDescInfo.permission_code) {
                    holder.permissionEndDateText.setText(context.getString(R.string.remaining_valid_number)
                            + serviceDescInfo.permission_count + context.getString(R.string.times));
                }
                break;
            case 3:// 3 最低级别
                holder.permissionEndDateText.setText(serviceDescInfo.permission_min + "");
                break;
            case 4:// 4 最多
                holder.permissionEndDateText.setText(context.getString(R.string.at_most) + serviceDescInfo.permission_limit
                        + context.getString(R.string.pcs));
                break;
            case 5:// 5 永久
                holder.permissionEndDateText.setText(R.string.permanent);
                break;
            case 6:// 6 最多个数及到期时间
                holder.permissionEndDateText.setText(
                        context.getString(R.string.at_most) + serviceDescInfo.permission_limit + context.getString(R.string.pieces)
                                + context.getString(R.string.valid_until)
                                + serviceDescInfo.permission_end_date.substring(0, 11));
                break;
        }

        holder.permissionNameText.setText(serviceDescInfo.permission_name);
        // The listener is replaced on every bind. It ignores position and always calls the
        // inherited changeShow().
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeShow();
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView permissionNameText;
        private TextView permissionEndDateText;
    }
}
