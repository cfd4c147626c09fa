/*
 * Lays out a RecyclerView list in four parts. Position 0 is a pull-to-refresh header, position 1 a
 * CsHeadView, the strings in items fill the middle as title rows, and the last position is a
 * loading footer. getItemViewType maps positions to types 0 to 3, onCreateViewHolder builds the
 * matching holder and onBindViewHolder fills only the title rows.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.CsHeadView;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrClassicDefaultHeader;

import java.util.ArrayList;
import java.util.List;

public class StagingMallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> items = new ArrayList<>();//商城列表数据
    /**
     * items starts empty, and context is taken from the parent view in onCreateViewHolder
     * when it has not been set.
     */
    private Context context;

    /**
     * With 2 items the count is 5. Positions 0 and 1 are the two headers, 2 and 3 show items 0 and
     * 1 as type 2, and 4 (items.size() + 2) is the footer, type 3.
     */
    @Override
    public int getItemViewType(int position) {
        int typePosition;
        if (position == 0) {
            typePosition = 0;
        } else if (position == 1) {
            typePosition = 1;
        } else if (position == items.size() + 2) {
            typePosition = 3;
        } else {
            typePosition = 2;
        }
        return typePosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and used for all later holders.
        if (context == null) {
            context = parent.getContext();
        }
        if (viewType == 0) {
            PtrClassicDefaultHeader ptrClassicDefaultHeader = new PtrClassicDefaultHeader(context);
            ptrClassicDefaultHeader.rootLayout.setBackgroundResource(R.color.id_photo_bg);
            return new RefreshHeaderViewHolder(ptrClassicDefaultHeader);
        } else if (viewType == 1) {
            //headView
            return new CustomViewHolder(new CsHeadView(context));
        } else if (viewType == 3) {
            // Inflated against parent without attaching, so the footer keeps its XML layout
            // parameters. The content rows below are inflated with a null root and do not.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_endless, parent, false);
            return new FooterViewHolder(view);
        }
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_staging_mall, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 2:
                // Content rows start at adapter position 2, so subtracting 2 gives the index into
                // items. The headers and footer are not bound here.
                int realPosition = position - 2;
                ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                contentViewHolder.titleText.setText(items.get(realPosition));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Adds 3 for the two headers and the footer, so an empty items list still shows 3 rows.
        return items.size() + 3;
    }

    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class RefreshHeaderViewHolder extends RecyclerView.ViewHolder {

        public View headerView;

        public RefreshHeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView;
        }
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        public ContentViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.asm_item_title);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView stateText;
        public ProgressBar progressBar;


        public FooterViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            stateText = (TextView) itemView.findViewById(R.id.state);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
