/*
 * Backs a grid of gift cells. The constructor copies the given gifts. getView inflates a new cell
 * or reuses a recycled one through the ViewHolder kept in its tag. bindViewHolder then fills in
 * the name, price, icon, system-gift count badge and the limited-sale extras. Each branch of the
 * limited-sale switch sets all three of its views, so a recycled cell keeps nothing from the gift
 * it showed before.
 */
package com.lanririo.guimi.ui.widget;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends BaseAdapter {
    /**
     * The adapter's own list. It is filled from the caller's list in the constructor, so later
     * adds or removes on the caller's list do not reach it.
     */
    private List<Gift> items = new ArrayList<>();

    public GiftAdapter(List<Gift> gifts) {
        items.clear();
        // A null list leaves the adapter empty, so getCount returns 0.
        if (gifts != null) items.addAll(gifts);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Gift gift = (Gift) getItem(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflates without a parent, so the layout parameters on the XML root are not applied.
            // The holder is built once per new cell and stored in the tag for reuse.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gift, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null gift skips binding, so a recycled cell keeps showing its previous content.
        if (gift != null) bindViewHolder(gift, viewHolder);

        return convertView;
    }

    private void bindViewHolder(Gift gift, ViewHolder viewHolder) {
        viewHolder.nameView.setText(gift.name);
        // System gifts show a fixed label instead of a price. Other gifts show the price followed
        // by the coin unit string, so a price of 50 shows "50" and then the unit.
        viewHolder.priceView.setText(gift.type == Gift.TYPE_SYSTEM ? viewHolder.priceView.getResources().getString(R.string.system_present) : gift.price + viewHolder.priceView.getResources().getString(R.string.aiai_coin));
        viewHolder.image.setImageURI(Uri.parse(gift.sourceUrl));
        viewHolder.countView.setVisibility(gift.type == Gift.TYPE_SYSTEM ? View.VISIBLE : View.GONE);
        // Counts above 999 collapse to "..." to fit the badge: 999 shows "999" and 1000 shows
        // "...". The text is set even when the badge is hidden.
        viewHolder.countView.setText(gift.sysAmount > 999 ? "..." : "" + gift.sysAmount);

        //限时特价与限量特价商品时，更新剩余数量或者倒计时
        switch (gift.giftGroupType) {
            // Time-limited gifts show the countdown, formatted from giftCutDownTime by
            // Tools.formatDuration, and hide the stock and sold-out marks.
            case Gift.GROUP_TYPE_LIMIT_TIME:
                viewHolder.cutdownLayout.setVisibility(View.VISIBLE);
                viewHolder.remainAmountView.setVisibility(View.GONE);
                viewHolder.soldOutView.setVisibility(View.GONE);
                viewHolder.cutdownTimeView.setText(Tools.formatDuration(gift.giftCutDownTime));
                break;
            case Gift.GROUP_TYPE_LIMIT_AMOUNT:
                viewHolder.cutdownLayout.setVisibility(View.GONE);
                viewHolder.remainAmountView.setVisibility(View.VISIBLE);
                viewHolder.remainAmountView.setText("余：" + gift.giftLimitAmount);
                // A remaining stock of 0 or less adds the sold-out mark next to "余：0". Any
                // positive count hides it.
                if (gift.giftLimitAmount <= 0) {
                    viewHolder.soldOutView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.soldOutView.setVisibility(View.GONE);
                }
                break;
            // Any other group type hides all three limited-sale views.
            default:
                viewHolder.cutdownLayout.setVisibility(View.GONE);
                viewHolder.remainAmountView.setVisibility(View.GONE);
                viewHolder.soldOutView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Caches a cell's child views so they are looked up once per inflated cell instead of on every
     * bind.
     */
    class ViewHolder {
        XAADraweeView image;
        TextView nameView;
        TextView priceView;
        TextView countView;
        TextView remainAmountView;
        LinearLayout cutdownLayout;
        TextView cutdownTimeView;
        ImageView soldOutView;

        public ViewHolder(View rootView) {
            image = (XAADraweeView) rootView.findViewById(R.id.image);
            //Default Image
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(image.getResources());
            // Each holder gets its own hierarchy. Images are scaled center-inside, and the default
            // gift icon is the placeholder until the URI set in bindViewHolder loads.
            GenericDraweeHierarchy defaultDraweeHierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                    .setPlaceholderImage(image.getResources().getDrawable(R.drawable.icon_gift_default), ScalingUtils.ScaleType.CENTER_INSIDE)
                    .build();
            image.setHierarchy(defaultDraweeHierarchy);

            soldOutView = (ImageView) rootView.findViewById(R.id.lig_img_sold_out);

            nameView = (TextView) rootView.findViewById(R.id.name);
            priceView = (TextView) rootView.findViewById(R.id.price);
            countView = (TextView) rootView.findViewById(R.id.count);
            remainAmountView = (TextView) rootView.findViewById(R.id.lig_tv_remain_amount);
            cutdownTimeView = (TextView) rootView.findViewById(R.id.lig_tv_cutdown_time);
            cutdownLayout = (LinearLayout) rootView.findViewById(R.id.lig_layout_cutdown);
        }
    }
}
