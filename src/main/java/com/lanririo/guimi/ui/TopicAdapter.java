/*
 * Binds TopicListItem rows for a ListView. Each row is inflated from R.layout.activity_topic, and
 * its child views are cached in a ViewHolder stored as the view's tag. Tapping a row opens
 * ThemeFeedsActivity for that topic. The adapter keeps the list reference it is given, so the
 * owner changes that list and calls notifyDataSetChanged to refresh.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.TopicListItem;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
    private List<TopicListItem> items;
    private Context context;

    public TopicAdapter(List<TopicListItem> items, Context context) {
        this.context = context;
        this.items = items;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TopicListItem item = (TopicListItem) getItem(position);
        TopicListItem listItem = items.get(position);
        ViewHolder viewHolder;
        // convertView is null only when the ListView has no recycled row to reuse; otherwise the
        // holder is read back from the tag set here.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_topic, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A recycled row keeps the previous item's image settings, so the rounded 3dp hierarchy,
        // placeholder and zero fade are set again on every bind.
        viewHolder.coverImage.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
        viewHolder.coverImage.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
        viewHolder.coverImage.getHierarchy().setFadeDuration(0);
        viewHolder.coverImage.setImageURI(listItem.pic);
        // Wraps the title in '#', e.g. the title Travel shows as #Travel#.
        viewHolder.titleText.setText("#" + listItem.title + "#");
        viewHolder.descText.setText(listItem.description);
        viewHolder.numberText.setText(listItem.activityNum);

        // The listener is set again on every bind so that a recycled row opens the topic it shows
        // now, not the one it showed before.
        setOnItemClickListener(convertView.getContext(),item,viewHolder.topicLayout);

        return convertView;
    }

    public void setOnItemClickListener(final Context context,final TopicListItem topicItem ,View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThemeFeedsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("topicThem", topicItem);
                intent.putExtras(bundle);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; the context here comes from the row view.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public void onNomoreData(String noMoreData) {

    }

    public void onLoading() {

    }

    public static class ViewHolder {
        public XAADraweeView coverImage;
        public TextView titleText;
        public TextView descText;
        public TextView numberText;
        public RelativeLayout topicLayout;

        /**
         * Looks up the five row views once per inflated row; if an id is missing from the inflated
         * layout, findViewById returns null for that field.
         */
        public ViewHolder(View itemView) {
            topicLayout = (RelativeLayout) itemView.findViewById(R.id.topic);
            coverImage = (XAADraweeView) itemView.findViewById(R.id.cover);
            titleText = (TextView) itemView.findViewById(R.id.title);
            descText = (TextView) itemView.findViewById(R.id.desc);
            numberText = (TextView) itemView.findViewById(R.id.number);
        }
    }
}
