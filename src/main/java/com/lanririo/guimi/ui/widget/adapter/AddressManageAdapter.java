/*
 * Lists the user's delivery addresses with one of them highlighted, and opens AddressAddActivity
 * in modify mode when a row's image is tapped. Row creation and recycling happen in
 * handleNormalData, which BaseNoMoreAdapter calls for every non-footer position, so a footer row
 * follows the addresses once there are ten or more. The highlighted row is held in the public
 * selectedPosition field, which binding fills in lazily from the first default address it meets.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.AddressAddActivity;
import com.lanririo.guimi.vo.AddressInfo;

import java.util.List;

public class AddressManageAdapter extends BaseNoMoreAdapter<AddressInfo> {

    /**
     * -1 means no row is highlighted yet; while it stays negative, the first bound address with
     * isDefault set claims it.
     */
    public int selectedPosition = -1;

    public AddressManageAdapter(List<AddressInfo> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating against parent without attaching gives the row the parent's layout params
            // while the list view still adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_manage, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, position);
        return super.handleNormalData(position, convertView, parent);
    }

    protected void bindData(ViewHolder holder, final int position) {
        AddressInfo addressInfo = dataList.get(position);

        // Only rows actually bound are checked, so a default address that has not yet scrolled
        // into view leaves selectedPosition at -1; once set, it is never reset here.
        if (selectedPosition < 0 && addressInfo.isDefault) {
            selectedPosition = position;
        }
        if (selectedPosition < 0 && addressInfo.isDefault) {
            selectedPosition = position;
        }
        // The four parts are joined with no separator, so province, city, district and street run
        // together as one string.
        String address = addressInfo.provoince + addressInfo.city + addressInfo.district + addressInfo.address;
        holder.nameView.setText(addressInfo.receivePrizeName);
        holder.telView.setText(addressInfo.telPhone);
        holder.addressView.setText(address);

        // Both branches set all three colours, which matters because a recycled row may still
        // carry the colours of the row it last showed.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(Color.parseColor("#e123a1"));
            holder.telView.setTextColor(Color.parseColor("#e123a1"));
            holder.addressView.setTextColor(Color.parseColor("#e123a1"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#444444"));
            holder.telView.setTextColor(Color.parseColor("#444444"));
            holder.addressView.setTextColor(Color.parseColor("#444444"));
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tapped AddressInfo is read from dataList at click time and passed to the
                // edit screen together with the modify flag.
                Intent intent = new Intent(context, AddressAddActivity.class);
                intent.putExtra("is_address_modify", true);
                intent.putExtra("address_info", dataList.get(position));
                context.startActivity(intent);
            }

        });
    }

    class ViewHolder {

        TextView nameView;
        TextView telView;
        TextView addressView;
        ImageView imageView;
        RelativeLayout itemLayout;

        public ViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.iam_name);
            telView = (TextView) view.findViewById(R.id.iam_tel);
            addressView = (TextView) view.findViewById(R.id.iam_address);
            imageView = (ImageView) view.findViewById(R.id.iam_img);
            itemLayout = (RelativeLayout) view.findViewById(R.id.iam_layout);
        }
    }
}
