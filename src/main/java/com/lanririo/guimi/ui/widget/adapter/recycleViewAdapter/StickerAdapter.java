/*
 * Shows one row per StickerWrapperConfig. A wrapper with a kwFilterType is a face effect; any
 * other wrapper carries a StickerConfig, and NO_STICKER stands for no sticker. The highlight
 * starts at VideoCallService.tickerPosition and can also be set with setSelecedPos. A tap moves
 * the highlight, stores the new position back in that static field, and rebinds the two rows. It
 * then routes the choice: effects go to onFilterChangeListener and every other row goes to
 * onStickerChangeListener.
 */
package com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.vo.StickerWrapperConfig;

import java.util.List;

/**
 * Horizontal list of the video stickers (entry 0 is "no sticker") and face distortion effects.
 * Picking a sticker hands it to onStickerChangeListener, picking an effect hands its filter type
 * to onFilterChangeListener; the picked entry is highlighted and remembered in VideoCallService.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    private final Context context;
    private final List<StickerWrapperConfig> stickers;
    private final IStickerHandler stickerHandler;
    private final onStickerChangeListener stickerChangeListener;
    private onFilterChangeListener filterChangeListener;
    /**
     * The static position is read only once, when the adapter is created.
     */
    private int selectedPos = VideoCallService.tickerPosition;

    public StickerAdapter(Context context, List<StickerWrapperConfig> stickers, IStickerHandler stickerHandler,
                          onStickerChangeListener stickerChangeListener) {
        this.context = context;
        this.stickers = stickers;
        this.stickerHandler = stickerHandler;
        this.stickerChangeListener = stickerChangeListener;
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.filterChangeListener = listener;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    /**
     * This only stores the position and rebinds nothing, so the caller must notify the adapter
     * before the highlight moves on screen.
     */
    public void setSelecedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_beauty_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StickerWrapperConfig wrapper = stickers.get(position);
        StickerConfig config = wrapper.stickerConfig;
        // Effects and "no sticker" show their icon; stickers show their name.
        boolean named = wrapper.kwFilterType == null && config != null && config != StickerConfig.NO_STICKER;
        // Named rows hide the image and show the sticker's name. Effects, NO_STICKER and wrappers
        // with a null config show an image and empty text.
        holder.image.setVisibility(named ? View.GONE : View.VISIBLE);
        // A resId of 0 means the wrapper has no icon of its own, so filter_none is shown instead.
        holder.image.setImageResource(wrapper.resId != 0 ? wrapper.resId : R.drawable.filter_none);
        // The text is set on every bind, including to "", so a reused holder never keeps another
        // row's name.
        holder.name.setText(named ? config.getName() : "");
        holder.itemView.setSelected(position == selectedPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selectedPos;
                selectedPos = position;
                VideoCallService.tickerPosition = position;
                notifyItemChanged(old);
                notifyItemChanged(position);
                // A wrapper with a filter type goes only to the filter listener, even if it also
                // holds a stickerConfig. If the matching listener is missing, the tap only moves
                // the highlight.
                if (wrapper.kwFilterType != null) {
                    if (filterChangeListener != null) {
                        filterChangeListener.onFilterChanged(wrapper.kwFilterType);
                    }
                } else if (stickerChangeListener != null) {
                    stickerChangeListener.onStickerChanged(wrapper.stickerConfig);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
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

    /**
     * Keeps the sticker configuration file up to date.
     */
    public interface IStickerHandler {
        void writeSticker(StickerConfig config);
    }

    /**
     * Receives the tapped wrapper's StickerConfig as it is, which can be NO_STICKER or null.
     */
    public interface onStickerChangeListener {
        void onStickerChanged(StickerConfig config);
    }

    /**
     * Receives the tapped effect's type. This adapter calls it only with a non-null type.
     */
    public interface onFilterChangeListener {
        void onFilterChanged(KwFilterType filterType);
    }
}
