/*
 * Shows a user's goods orders as rows with a product image, name, spec, quantity, shipping status
 * and order time. Each field is read from the entry at the row's position, with product data
 * coming from its order_goods_info. The last row hides its divider.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.vo.gson.GoodsOrderInfo;

import java.util.List;

public class GoodsOrderListAdapter extends BaseNoMoreAdapter<GoodsOrderInfo.ResultBean> {

    public GoodsOrderListAdapter(List<GoodsOrderInfo.ResultBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected View handleNormalData(int position, View convertView, ViewGroup parent) {
        // The base implementation is called first, but its returned view is not used; this method
        // inflates or reuses its own row.
        super.handleNormalData(position, convertView, parent);

        ViewHolder holder;
        // Inflation and view lookups happen only for a new row; recycled rows reuse the holder
        // saved as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_goods_order_list_item, null);
            holder = new ViewHolder();

            holder.goodsImage = ((XAADraweeView) convertView.findViewById(R.id.agoli_image));
            holder.goodsName = ((TextView) convertView.findViewById(R.id.agoli_tv_name));
            holder.specText = ((TextView) convertView.findViewById(R.id.agoli_tv_model));
            holder.amountText = ((TextView) convertView.findViewById(R.id.agoli_tv_amount));
            holder.expressStateText = ((TextView) convertView.findViewById(R.id.agoli_tv_express_state));
            holder.timeText = ((TextView) convertView.findViewById(R.id.agoli_tv_time));
            holder.lineView = convertView.findViewById(R.id.agoli_v_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Product fields come from the order's order_goods_info, so every order must carry one.
        holder.goodsImage.setImageURI(Uri.parse(dataList.get(position).getOrder_goods_info().getGoods_img()));
        holder.goodsName.setText(dataList.get(position).getOrder_goods_info().getGoods_name());
        holder.specText.setText(dataList.get(position).getOrder_goods_info().getSpec_key_name());
        holder.amountText.setText(dataList.get(position).getOrder_goods_info().getGoods_num());
        holder.expressStateText.setText(dataList.get(position).getShipping_status_text());
        holder.timeText.setText(dataList.get(position).getOrder_time());

        // 最后一个没有底部分割线
        if(position == dataList.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            // The divider is restored because a recycled view may come from the last position;
            // with 3 orders, only position 2 hides it.
            holder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        XAADraweeView goodsImage;
        TextView goodsName;
        TextView specText;
        TextView amountText;
        TextView expressStateText;
        TextView timeText;
        View lineView;
    }
}
