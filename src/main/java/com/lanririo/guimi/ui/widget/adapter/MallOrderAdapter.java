/*
 * Binds a list of mall orders to a ListView, where each row shows a status text, the order time
 * and one sub-row per goods item, and tapping the row opens the order detail screen for that order
 * number. getView picks a row type through getItemViewType and reuses a ViewHolder kept in the
 * view's tag for order rows. It then hands the order to handleData, which grows or shrinks the
 * goods container until its child count matches the order's goods list, and then fills every
 * child. A second row type inflates a status row whose text and progress spinner depend on
 * loadingState.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.GoodsOrderDetailActivity;
import com.lanririo.guimi.ui.widget.AddReduceView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.MallOrderList;

import java.util.List;

public class MallOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so getCount, getItem and the click listeners all read the
     * caller's live list.
     */
    private List<MallOrderList.ResultBean.ListBean> orders;

    private boolean isLoading = false;

    /**
     * Read only by the status row: NO_MORE_DATA shows noMoreDataText and hides the progress view,
     * and any other value, including null, shows the loading text and the spinner.
     */
    private ShoppingCartAdapter.LoadingState loadingState;

    /**
     * Resolved once when the adapter is built, from the application instance rather than the
     * context passed to the constructor.
     */
    private String noMoreDataText = GuimiApplication.getInstance().getString(R.string.no_more_data);

    public MallOrderAdapter(List<MallOrderList.ResultBean.ListBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    enum LoadingState {
        LOADING,
        NO_MORE_DATA
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the index rather than the order at that
        // index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("sss", "getItemViewType position=" + position);
        // Type 1 is the status row at index orders.size(), one past the last order; every lower
        // index is an order row of type 0.
        if (position == orders.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                final ViewHolder holder;
                // A fresh row builds its ViewHolder once and stores it in the tag; a recycled row
                // gets it back from the tag and skips the findViewById calls.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mall_order, null);
                    holder.layoutContent = (LinearLayout) convertView.findViewById(R.id.amo_layout_content);
                    holder.stateView = (TextView) convertView.findViewById(R.id.amo_tv_state);
                    holder.timeView = (TextView) convertView.findViewById(R.id.amo_tv_time);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Set on every bind, replacing any listener left on a recycled row; it reads
                // orders.get(position) when tapped, so it uses whatever order is at that index at
                // click time.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(GoodsOrderDetailActivity.buildOrderDetailIntent(context, orders.get(position).getOrder_no()));
                    }
                });
                handleData(orders.get(position), holder);
                break;
            case 1:
                // The status row is inflated fresh on every call and ignores convertView.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_endless, parent, false);
                TextView stateText = (TextView) convertView.findViewById(R.id.state);

                stateText.setText(loadingState == ShoppingCartAdapter.LoadingState.NO_MORE_DATA ? noMoreDataText : stateText.getResources()
                        .getString(R.string.data_first_page_loading));
                convertView.findViewById(R.id.progress).setVisibility(
                        loadingState == ShoppingCartAdapter.LoadingState.NO_MORE_DATA ? View.GONE : View.VISIBLE);
                break;
        }
        return convertView;
    }

    void handleData(MallOrderList.ResultBean.ListBean bean, ViewHolder holder) {
        // Both status fields must be non-null, since equals is called on them. Pay status "0" with
        // order status "3" shows the order status text, and pay status "0" with any other order
        // status shows the pay status text. Any other pay status, for example "1", shows the
        // shipping status text whatever the order status is.
        if (bean.getPay_status().equals("0")) {
            if (bean.getOrder_status().equals("3")) {
                holder.stateView.setText(bean.getOrder_status_text());
            } else {
                holder.stateView.setText(bean.getPay_status_text());
            }
        } else {
            holder.stateView.setText(bean.getShipping_status_text());
        }
        holder.timeView.setText(bean.getOrder_time());

        LinearLayout layoutContent = holder.layoutContent;
        // Recycled rows keep goods sub-views from an earlier order, so children are added or
        // removed until their count equals the goods list size. Example: 2 children and 5 goods
        // inflates 3 more; 4 children and 1 good removes the last 3.
        if (bean.getOrder_goods_info().size() > layoutContent.getChildCount()) {
            int i = bean.getOrder_goods_info().size() - layoutContent.getChildCount();
            for (int j = 0; j < i; j++) {
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_new_goods_item, null);
                LinearLayout content = (LinearLayout) view.findViewById(R.id.angi_layout_content);
                // The gray background and the 15 dp left margin on the picture are set only when a
                // child is inflated, because reused children keep them.
                content.setBackgroundResource(R.color.new_version_global_gray_bg);
                XAADraweeView goodPhoto = (XAADraweeView) view.findViewById(R.id.angi_goods_picture);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goodPhoto.getLayoutParams();
                layoutParams.setMargins(Tools.dpToPx(context, 15.0F), 0, 0, 0);
                goodPhoto.setLayoutParams(layoutParams);
                layoutContent.addView(view);
            }
        } else {
            int j = holder.layoutContent.getChildCount() - bean.getOrder_goods_info().size();
            for (int k = 0; k < j; k++) {
                layoutContent.removeViewAt(layoutContent.getChildCount() - 1);
            }
        }
        // Runs after the count is matched, so child i always lines up with goods item i.
        for (int i = 0; i < holder.layoutContent.getChildCount(); i++) {
            View view = holder.layoutContent.getChildAt(i);
            TextView unsaleView = (TextView) view.findViewById(R.id.angi_tv_unsale);
            CheckBox selectAllBox = (CheckBox) view.findViewById(R.id.angi_cb_all_select);
            XAADraweeView picture = (XAADraweeView) view.findViewById(R.id.angi_goods_picture);
            TextView nameView = (TextView) view.findViewById(R.id.angi_goods_name);
            TextView modelView = (TextView) view.findViewById(R.id.angi_goods_model);
            TextView priceView = (TextView) view.findViewById(R.id.angi_goods_price);
            TextView numView = (TextView) view.findViewById(R.id.angi_goods_num);
            AddReduceView addReduceView = (AddReduceView) view.findViewById(R.id.angi_add_reduce_view);

            // The shared goods layout carries selection and quantity-editing controls; here the
            // unsale label, checkbox, stepper and price are hidden and only the plain quantity
            // text is shown.
            unsaleView.setVisibility(View.GONE);
            selectAllBox.setVisibility(View.GONE);
            numView.setVisibility(View.VISIBLE);
            addReduceView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);

            nameView.setText(bean.getOrder_goods_info().get(i).getGoods_name());
            modelView.setText(bean.getOrder_goods_info().get(i).getSpec_key_name());
            numView.setText("数量：" + bean.getOrder_goods_info().get(i).getGoods_num());
            picture.setImageURI(Uri.parse(bean.getOrder_goods_info().get(i).getGoods_img()));
        }

    }

    class ViewHolder {
        LinearLayout layoutContent;
        TextView stateView;
        TextView timeView;
    }

}
