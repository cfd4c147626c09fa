/*
 * Shows device names with a single-choice tick. selectedPosition holds the chosen row, or -1 when
 * there is none. A click hides the tick on every child view it reaches, stores its own position
 * and shows its own tick. getView then shows the tick only for the stored position, so rows
 * rebound later stay consistent. Callers read the choice through getSelectedPosition.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.DeviceInfo;

import java.util.List;

/**
 * 演示未绑定过的设备列表
 */

public class UnBindDeviceListAdapter extends BaseAdapter {

    private List<DeviceInfo> deviceList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means nothing is selected yet; getSelectedPosition returns it unchanged.
     */
    private int selectedPosition = -1;

    public UnBindDeviceListAdapter(List<DeviceInfo> deviceInfoList, Context context) {
        this.deviceList = deviceInfoList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_unbind_device_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.audi_tv_name);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.audi_img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(deviceList.get(position).devName);
        // Recomputed on every bind, so a recycled view never carries another row's tick.
        holder.selectImage.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        final ViewHolder clickHolder = holder;
        // A click clears every visible tick, then shows only this row's tick. A rebound recycled
        // row takes its tick visibility from selectedPosition.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAllDeviceSelectedImage(parent);
                selectedPosition = position;
                clickHolder.selectImage.setVisibility(View.VISIBLE);
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView nameText;
        ImageView selectImage;
    }

    /**
     * getChildAt takes an index among the rows currently laid out, not a data position. Every
     * child that exists is hidden, so the difference does not matter here.
     */
    private void resetAllDeviceSelectedImage(ViewGroup viewParent) {
        for (int i = 0; i < getCount(); i++) {
            // 列表较长时不可见的行没有对应的子 View
            View child = viewParent.getChildAt(i);
            if (child != null) {
                child.findViewById(R.id.audi_img_select).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the last clicked position, or -1 if nothing has been clicked.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
}
