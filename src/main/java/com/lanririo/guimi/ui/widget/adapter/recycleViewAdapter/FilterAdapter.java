/*
 * Shows one row per KwFilter with the filter's name; only row 0 also shows the filter_none icon.
 * The highlight starts at VideoCallService.filterPosition. A tap moves the highlight, writes the
 * new position back to that static field, rebinds the old and new rows, and hands the filter to
 * the listener. swicthCamra re-sends a filter to the same listener when the camera changes.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draviria.tracker.bean.KwFilter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.service.VideoCallService;

import java.util.List;

/**
 * Horizontal list of the colour filters by name (the first, plain one with the no-filter icon). Picking one hands it to
 * onFilterChangeListener; the picked entry is highlighted and remembered in VideoCallService.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final Context context;
    private final List<KwFilter> filters;
    private onFilterChangeListener filterChangeListener;
    /**
     * The static position is read only once, at construction. If other code changes it later, the
     * highlight does not move until a new adapter is created.
     */
    private int selected = VideoCallService.filterPosition;

    public FilterAdapter(Context context, List<KwFilter> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Like the stickers: the front camera falls back to the first (plain) filter, the back camera
     * gets the picked filter again.
     */
    public void swicthCamra(boolean isFront) {
        // Nothing is sent when no listener is set, when the plain filter 0 is selected, or when
        // the position is out of range. For example, with 5 filters and 2 selected, the front
        // camera gets filter 0 and the back camera gets filter 2.
        if (filterChangeListener == null || selected <= 0 || selected >= getItemCount()) {
            return;
        }
        filterChangeListener.onFilterChanged(filters.get(isFront ? 0 : selected));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_beauty_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final KwFilter filter = filters.get(position);
        // Visibility is set on every bind because holders are reused across positions; without it,
        // another row could keep row 0's icon.
        holder.image.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.image.setImageResource(R.drawable.filter_none);
        holder.name.setText(filter.getName());
        // Setting the selected state on every bind clears a highlight left over from a reused
        // holder.
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selected;
                selected = position;
                VideoCallService.filterPosition = position;
                // Both the old row and the new row are rebound, so the old one loses its highlight
                // and the new one gains it. Tapping the row that is already selected just rebinds
                // that row twice.
                notifyItemChanged(old);
                notifyItemChanged(position);
                if (filterChangeListener != null) {
                    filterChangeListener.onFilterChanged(filter);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters == null ? 0 : filters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivbt_image);
            name = (TextView) itemView.findViewById(R.id.ivbt_name);
        }
    }

    public interface onFilterChangeListener {
        void onFilterChanged(KwFilter filter);
    }
}
