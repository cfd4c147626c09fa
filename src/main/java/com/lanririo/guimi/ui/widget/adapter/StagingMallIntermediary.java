/*
 * Feeds a RecyclerView list of installment-mall goods through IRecyclerViewIntermediary, with a
 * header row at position 0 and one row per goodsList entry after it. Row positions map to list
 * index position - 1, so every lookup subtracts the header slot. The CsHeadView header is shared
 * state between getTableView, getViewHolder and populateViewHolder, so its inner table can be
 * reached before the list builds any holder. The header is filled from goodsKinds once
 * setGoodsKinds has been called. Tapping a goods row opens MallGoodsDetailActivity for that goods
 * id.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.MallGoodsDetailActivity;
import com.lanririo.guimi.ui.widget.CsHeadView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;

import java.util.List;

public class StagingMallIntermediary implements IRecyclerViewIntermediary{
    /**
     * Intermediary 对象需要的数据
     */
    private List<StagingMallGoodsList.ResultBean.ListBean> goodsList;
    /**
     * Stays null until setGoodsKinds is called, and while null, binding the header leaves its
     * table untouched.
     */
    private MallGoodsKinds goodsKinds;
    /**
     * 和{@link #getViewHolder(ViewGroup, int)}通信
     */
    public Context context;

    public StagingMallIntermediary(Context context, List<StagingMallGoodsList.ResultBean.ListBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    public void setGoodsKinds(MallGoodsKinds goodsKinds){
        this.goodsKinds = goodsKinds;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty goodsList still gives a count of 1.
        return goodsList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The empty string stands for the header and for any position outside 1..size; with 3
        // goods, position 3 returns goodsList.get(2) and position 4 returns "".
        Object resultItem = "";
        if (position > 0 && position <= goodsList.size()) {
            resultItem = goodsList.get(position - 1);
        }
        return resultItem;
    }


    /********************IRecyclerViewIntermediary**************************/

    CsHeadView headView;
    /**
     * Set once headView has been given to a header holder, so it is never given to a second one.
     */
    private boolean headViewHeld;

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // viewType 1111 is what getItemViewType gives position 0, and any other type gets a goods
        // row.
        RecyclerView.ViewHolder viewHolder = null;
        // The header created earlier by getTableView is used for the first header holder; any
        // later holder gets a new one that replaces the field, so later getTableView calls see the
        // view that is actually attached.
        if (viewType == 1111) {
            if (headView == null || headViewHeld) {
                headView = new CsHeadView(parent.getContext());
            }
            headViewHeld = true;
            viewHolder = new CustomViewHolder(headView);
        } else {
            // Inflated with a null root, so the layout params of the row's root element are not
            // resolved against parent.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_staging_mall, null);
            viewHolder = new ContentViewHolder(layoutView);
        }
        return viewHolder;

    }

    /**
     * Fill viewHolder data
     */
    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header is bound through the headView field rather than holder.itemView; the two are
        // the same view when getViewHolder built the header holder.
        if (position == 0) {
            if (goodsKinds != null) {
                headView.setTable(goodsKinds);
            }
        } else {
            // The listener captures this bind's position; each rebind of a recycled holder
            // replaces the old listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(MallGoodsDetailActivity.buildIntent(context,goodsList.get(position - 1).getGoods_id()));
                }
            });

            // This cast holds because every position other than 0 has type 7898, and getViewHolder
            // builds a ContentViewHolder for any type other than 1111.
            ContentViewHolder realHolder = (ContentViewHolder) holder;

            realHolder.titleView.setText(goodsList.get(position - 1).getGoods_name());

            // The yen sign is prepended to the raw price, so a price of 99 shows as ¥99.
            realHolder.priceView.setText("\u00a5" + goodsList.get(position - 1).getGoods_price());
            realHolder.photoView.setImageURI(Uri.parse(goodsList.get(position - 1).getGoods_img()));
            // A hidden label uses GONE, so a recycled row does not keep the label of the goods it
            // showed before.
            if (StringUtils.isNotEmpty(goodsList.get(position - 1).getActive_goods_label())) {
                realHolder.activeFlagView.setVisibility(View.VISIBLE);
                realHolder.activeFlagView.setText(goodsList.get(position - 1).getActive_goods_label());
            } else {
                realHolder.activeFlagView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1111 : 7898;
    }

    public RecyclerView getTableView() {
        if (headView == null) {
            // If created here, getViewHolder later reuses it as the header, so a RecyclerView
            // obtained before that is the one shown.
            headView = new CsHeadView(context);
        }
        // Looks the table up by id inside the header; findViewById returns null if the header
        // layout has no view with that id.
        return (RecyclerView) headView.findViewById(R.id.lch_staging_mall_table);
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * The class is non-static so its constructor can read the outer context when it builds the
     * image hierarchy.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView priceView;
        XAADraweeView photoView;
        TextView activeFlagView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.asm_item_title);
            priceView = (TextView) itemView.findViewById(R.id.asm_item_month_staging_price);
            photoView = (XAADraweeView) itemView.findViewById(R.id.asm_item_photo);
            activeFlagView = (TextView) itemView.findViewById(R.id.asm_tv_active_flag);
            // The scaled hierarchy with default_image as placeholder is built once per holder, not
            // on each bind.
            photoView.setHierarchy(FrescoUtils.createHierarchyScaled(context.getResources(), R.drawable.default_image));
        }
    }
}
