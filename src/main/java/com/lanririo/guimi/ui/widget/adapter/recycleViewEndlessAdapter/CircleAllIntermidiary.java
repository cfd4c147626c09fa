/*
 * Supplies rows to an intermediary-driven RecyclerView. Position 0 is a header with a horizontal
 * list of topics, and the other positions show a Circle with its cover, amount, title, description
 * and an optional badge. getItemViewType tags position 0 as 222 and every other position as 7898,
 * and getViewHolder inflates the matching layout. populateViewHolder fills only content rows.
 * Tapping a content row opens ThemeFeedsActivity with that Circle. Both lists are kept by
 * reference, so later changes to them show on the next bind.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.ThemeFeedsActivity;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.TopicRecyclerAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Circle;
import com.lanririo.guimi.vo.TopicListItem;

import java.util.List;

public class CircleAllIntermidiary implements IRecyclerViewIntermediary {
    List<Circle> circles;
    List<TopicListItem> topics;
    /**
     * Public so the host can reach the header after creation. It holds the most recently created
     * header holder and stays null until a view of type 222 is first created.
     */
    public HeaderViewHolder headerHolder;

    public CircleAllIntermidiary(List<Circle> circles, List<TopicListItem> topics) {
        this.circles = circles;
        this.topics = topics;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so three circles give a count of 4.
        return circles.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null, so no item data is exposed through this method.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 222) {
            // Inflated with a null parent, so the layout params on the root of circle_header_view
            // are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_header_view, null);
            // Each header creation replaces headerHolder and builds a new TopicRecyclerAdapter
            // over the same topics list.
            headerHolder = new HeaderViewHolder(view, topics);
            holder = headerHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_circle_content, null);
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder absHolder, int position) {
        // Header holders are skipped here; their content comes from the topic adapter set up in
        // the holder's constructor.
        if (absHolder instanceof ContentViewHolder) {
            Circle circle = circles.get(position);
            final ContentViewHolder holder = (ContentViewHolder) absHolder;

            setFlagImg(circle, holder.flagImg);

            holder.number.setText(circle.amount + "");
            holder.name.setText(circle.themeTitle);
            holder.cover.setImageURI(Uri.parse(circle.url));
            // The favorite toggle is hidden and unchecked on every bind in this list.
            holder.favorite.setVisibility(View.GONE);
            holder.favorite.setChecked(false);
            holder.description.setText(circle.description);
            // A new listener is set on each bind so that a recycled row opens the circle it now
            // shows.
            setItemClickListener(holder.itemView.getContext(), circle, holder.itemView);
        }
    }

    /**
     * The badge priority is recommend, then hot, then new. A circle flagged "1" for both isHot and
     * isNew shows only the hot icon, and a circle with no flag has the badge GONE. Icons load
     * through a Fresco res: Uri whose path is the drawable's resource id.
     */
    private void setFlagImg(Circle circle, XAADraweeView draweeView) {
        // Made visible first because the else branch may have hidden this recycled view on an
        // earlier bind.
        draweeView.setVisibility(View.VISIBLE);
        if ("1".equals(circle.isRecommend)) {
            draweeView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_recommend))
                    .build());
        } else if ("1".equals(circle.isHot)) {
            draweeView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_hot))
                    .build());
        } else if ("1".equals(circle.isNew)) {
            draweeView.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(R.drawable.ic_theme_new))
                    .build());
        } else {
            draweeView.setVisibility(View.GONE);
        }
    }

    private void setItemClickListener(final Context context, final Circle circle, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ThemeFeedsActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("theme", circle);
                intent.putExtras(b);
                // NEW_TASK lets startActivity succeed even when the captured context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // These are the values getViewHolder compares against; only position 0 is a header.
        if (position == 0) return 222;
        return 7898;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        TopicRecyclerAdapter topicRecyclerAdapter;

        public HeaderViewHolder(View itemView, List<TopicListItem> topics) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.list_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // 15 is passed as dp; the decoration converts it to pixels for each item.
            recyclerView.addItemDecoration(new Horiz0ntalSpaceItemDecoration(15));
            topicRecyclerAdapter = new TopicRecyclerAdapter(topics);
            recyclerView.setAdapter(topicRecyclerAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Puts space dp to the right of every item and also to the left of the first. With space 15,
     * that is 15dp before item 0 and 15dp after each item, so the outer edges and the gaps are
     * equal.
     */
    public static class Horiz0ntalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        int space;

        public Horiz0ntalSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = Tools.dpToPx(view.getContext(), space);
            // getChildAdapterPosition identifies the first item, so only it gets the leading gap.
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.left = Tools.dpToPx(view.getContext(), space);
        }

    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        XAADraweeView cover;
        TextView number;
        TextView name;
        ToggleButton favorite;
        XAADraweeView flagImg;
        TextView description;

        public ContentViewHolder(View itemView) {
            super(itemView);
            cover = (XAADraweeView) itemView.findViewById(R.id.cover);
            cover.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(cover.getContext(), 3));
            number = (TextView) itemView.findViewById(R.id.number);
            name = (TextView) itemView.findViewById(R.id.name);
            favorite = (ToggleButton) itemView.findViewById(R.id.favorate);
            flagImg = (XAADraweeView) itemView.findViewById(R.id.licc_flag_img);
            description = (TextView) itemView.findViewById(R.id.discription);
            flagImg.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(itemView.getContext(), 0));
        }
    }
}
