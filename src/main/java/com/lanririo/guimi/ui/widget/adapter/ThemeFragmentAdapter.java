/*
 * Backs an AdapterView with one row per Circle. Each row's child views are looked up once and kept
 * in a ViewHolder stored in the row's tag for recycling. Each bind shows the circle's image,
 * count, title and description, plus at most one label icon picked by priority.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Circle;

import java.util.List;

public class ThemeFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Circle> circles;

    public ThemeFragmentAdapter(Context context, List<Circle> circles) {

        this.context = context;
        this.circles = circles;
    }

    @Override
    public int getCount() {
        // No header or footer rows, so the count is exactly the size of the caller's list, which
        // is held by reference.
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and do not stay with a circle
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its children and gets the 3 dp rounded hierarchy; a
        // recycled row reuses the holder from its tag.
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
        Circle item = circles.get(position);
        holder.imageView.setImageURI(Uri.parse(item.url));
        // Appending "" picks the CharSequence overload of setText; an int alone would be read as a
        // string resource id.
        holder.numView.setText(item.amount+"");
        holder.titleView.setText(item.themeTitle);
        holder.descView.setText(item.desc);
        // Visibility is reset first because a recycled row may have been hidden by an earlier
        // bind.
        holder.labelView.setVisibility(View.VISIBLE);
        // Priority is recommend, then hot, then new: a circle with isHot and isNew both "1" shows
        // the hot icon. Calling equals on the literal also copes with null flags.
        if ("1".equals(item.isRecommend)) {
            holder.labelView.setImageResource(R.drawable.ic_theme_recommend);
        } else if ("1".equals(item.isHot)) {
            holder.labelView.setImageResource(R.drawable.ic_theme_hot);
        } else if ("1".equals(item.isNew)) {
            holder.labelView.setImageResource(R.drawable.ic_theme_new);
        } else {
            holder.labelView.setVisibility(View.GONE);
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
