/*
 * Shows the same circle rows as ThemeFragmentAdapter behind one friends-circle entry at position
 * 0, so circle index is position - 1. The header is inflated again each time position 0 is bound,
 * and the new views replace those in the newFlagView and circleLayout fields. Tapping the header
 * clears the new-feed flag and records the last feed through DraftManager with draftKey and
 * draftUserId. It then opens FriendCircleActivity. showNewFlag decides whether a newly built
 * header shows the flag. Circle rows use the same ViewHolder recycling and label priority as the
 * other adapter.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.FriendCircleActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DraftManager;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Circle;

import java.util.List;

public class ThemeFragmentNewAdapter extends BaseAdapter {
    String tag = "ThemeFragmentNewAdapter";
    private Context context;
    /**
     * BaseAdapter view types must lie in 0..getViewTypeCount() - 1, and these two values fill that
     * range of 2.
     */
    final int typeHeader = 0;
    final int typeItem = 1;

    private RelativeLayout circleLayout;
    private boolean showNewFlag = false;
    private TextView newFlagView;
    private String draftKey;
    private String draftUserId;
    private List<Circle> circles;

    public ThemeFragmentNewAdapter(Context context, List<Circle> circles) {
        this.context = context;
        this.circles = circles;
    }

    @Override
    public int getCount() {
        // One extra row for the header, so an empty circle list still yields 1.
        return circles.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? typeHeader : typeItem;
    }

    @Override
    public Object getItem(int position) {
        // The header has no data item and maps to null; any other position is shifted down by one
        // into circles.
        return position == 0 ? null : circles.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == typeHeader) {
            // convertView is ignored here, so the header fields always point at the most recently
            // built header.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_theme_fragment_fc, null);
            newFlagView = (TextView) convertView.findViewById(R.id.new_friend_circle_flag);
            // This branch only turns the flag on; when showNewFlag is false the flag keeps the
            // visibility set in the layout.
            if (showNewFlag) {
                newFlagView.setVisibility(View.VISIBLE);
            }
            circleLayout = (RelativeLayout) convertView.findViewById(R.id.df_layout_friends_circle);
            circleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is cleared as well as the view, so a header rebuilt later does not
                    // show the flag again.
                    showNewFlag = false;
                    newFlagView.setVisibility(View.GONE);
                    // 点击设置已读
                    DraftManager.saveLastFeed(draftKey, draftUserId);
                    Intent intent = new Intent(context, FriendCircleActivity.class);
                    context.startActivity(intent);
                }
            });

            XAADraweeView circleImageView = (XAADraweeView) convertView.findViewById(R.id.df_friends_circle_img);

            // A 0 dp radius gives square corners, unlike the 3 dp used for circle rows.
            circleImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(circleImageView.getContext(), 0));
            // Loads the bundled friends-circle picture by numeric id, which res/values/public.xml
            // pins to drawable ic_friends_circle.
            Uri uri = Uri.parse("res://com.lanririo.guimi/2130838039");
            circleImageView.setImageURI(uri);

        } else {
            ViewHolder holder = null;
            // Header and circle rows have different view types, so a convertView reaching this
            // branch is a circle row carrying a ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_theme_fragment, null);
                holder = new ViewHolder();
                holder.imageView = (XAADraweeView) convertView.findViewById(R.id.atf_image_theme);
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources())
                        .setBackground(context.getResources().getDrawable(R.drawable.gray_place_bg));
                holder.imageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(holder.imageView.getContext(), 3));
                holder.numView = (TextView) convertView.findViewById(R.id.atf_tv_num);
                holder.titleView = (TextView) convertView.findViewById(R.id.atf_tv_title);
                holder.descView = (TextView) convertView.findViewById(R.id.atf_tv_desc);
                holder.labelView = (ImageView) convertView.findViewById(R.id.atf_img_label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // getItem applies the header offset; the null check skips filling for a null entry in
            // circles.
            Circle item = (Circle) getItem(position);
            if (item != null) {
                holder.imageView.setImageURI(Uri.parse(item.url));
                Log.i(tag, item.url);
                // Appending "" keeps setText from reading the int as a resource id.
                holder.numView.setText(item.amount + "");
                holder.titleView.setText(item.themeTitle);
                holder.descView.setText(item.desc);
                holder.labelView.setVisibility(View.VISIBLE);
                // Only the first flag equal to "1" in the order recommend, hot, new picks the
                // icon, and the label is hidden when none is "1".
                if ("1".equals(item.isRecommend)) {
                    holder.labelView.setImageResource(R.drawable.ic_theme_recommend);
                } else if ("1".equals(item.isHot)) {
                    holder.labelView.setImageResource(R.drawable.ic_theme_hot);
                } else if ("1".equals(item.isNew)) {
                    holder.labelView.setImageResource(R.drawable.ic_theme_new);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        XAADraweeView imageView;
        TextView numView;
        TextView titleView;
        TextView descView;
        ImageView labelView;

    }

}
