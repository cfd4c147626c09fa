/*
 * Shows the chat shortcut function buttons as fixed-width RecyclerView items and tracks which one
 * is selected. Each ChatShortFunctionData carries its own isSelected flag, while selectedPosition
 * holds the last tapped position, or -1 for none. The click handler and clearSelectedState keep
 * the two in step. A tap on a new position reports onItemClick. A repeated tap on a selectable
 * item clears the selection and reports onCloseOperatePanel instead.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.ChatShortFunctionData;

import java.util.List;

// 聊天界面功能快捷选择中的 功能按钮 适配器
public class ChatShortCutFunAdapter extends RecyclerView.Adapter<ChatShortCutFunAdapter.ShortCutFunViewHolder> {

    private List<ChatShortFunctionData> functions;

    private Context context;

    /**
     * Width applied to every item's layout params on each bind.
     */
    private int itemWidth;

    /**
     * Also set for items that cannot be selected, so a second tap on such an item lands in the
     * repeat branch and reports onItemClick again.
     */
    private int selectedPosition = -1;

    public ChatShortCutFunAdapter(List<ChatShortFunctionData> functions, Context context,
                                  int itemWidth) {
        this.functions = functions;
        this.context = context;
        this.itemWidth = itemWidth;
    }

    @Override
    public ShortCutFunViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_chat_shortcut_fun_item, parent, false);
        return new ShortCutFunViewHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(final ShortCutFunViewHolder holder, final int position) {
        // Only when the layout has no params is the width left unset.
        ViewGroup.LayoutParams params = holder.layout.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            holder.layout.setLayoutParams(params);
        }
        final ChatShortFunctionData function = functions.get(position);
        holder.imageView.setImageResource(function.resourceId);
        // Drawn selected only when the item is selectable and flagged; the false branch clears
        // state left on a recycled holder.
        if (function.canSelected && function.isSelected) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.info("sss", "chat short function button click," + function.id);
                // Tapping selectable item 2 while 0 is selected: clearSelectedState unflags 0 and
                // sets -1, the callback gets 2, then item 2 is flagged and drawn selected and
                // selectedPosition becomes 2.
                if (selectedPosition != position) { // 是否点击自己的情况
                    // 如果 点击的位置是可选的, 则需要 清除其他的选择状态
                    if (function.canSelected) {
                        // Clearing runs before the callback, so the callback sees no item flagged.
                        clearSelectedState();
                    }
                    if (itemClickCallback != null) {
                        itemClickCallback.onItemClick(position);
                    }
                    if (function.canSelected) {
                        // Flag and view are updated directly rather than through a notify call, so
                        // the row is not rebound.
                        functions.get(position).isSelected = true;
                        holder.imageView.setSelected(true);
                    }
                    selectedPosition = position;
                } else { //自己点击
                    // A repeated tap on a selectable item clears and closes only when a callback
                    // is set; with no callback the selection stays.
                    if (function.canSelected) {
                        if (itemClickCallback != null) {
                            clearSelectedState();
                            itemClickCallback.onCloseOperatePanel();
                        }
                    } else {
                        if (itemClickCallback != null) {
                            itemClickCallback.onItemClick(position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    // 清除自己的选中状态
    public void clearSelectedState() {
        // Does nothing when no position is recorded; otherwise unflags each flagged item and
        // refreshes each row it changed.
        if (selectedPosition != -1) {
            for (int i = 0; i < functions.size(); i++) {
                if (functions.get(i).isSelected) {
                    functions.get(i).isSelected = false;
                    notifyItemChanged(i, "xaa");
                }
            }
            // Passes a payload so only the changed rows are refreshed; the new selection was already
            // drawn directly on its view.
            notifyItemChanged(selectedPosition, "xaa");
            // Resetting to -1 makes the next tap on the same item count as a new selection.
            selectedPosition = -1;
        }
    }

    // 点击回调
    public OnItemClickCallback itemClickCallback;

    /**
     * Replaces any earlier callback; with null, a repeated tap on a selectable item does nothing.
     */
    public void setOnItemClickCallback(OnItemClickCallback callback) {
        itemClickCallback = callback;
    }

    /**
     * Receives taps from the click handler; onCloseOperatePanel is sent only on a repeated tap of
     * a selectable item.
     */
    public interface OnItemClickCallback {
        // 点击时的回调, position标识具体点击的是哪个面板
        void onItemClick(int position);

        // 关闭操作面板
        void onCloseOperatePanel();
    }

    // 功能项 界面
    public static class ShortCutFunViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        RelativeLayout layout;

        /**
         * Looks up the icon and its container once per holder.
         */
        public ShortCutFunViewHolder(View view, int itemWidth) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.achfi_img);
            layout = (RelativeLayout) view.findViewById(R.id.achfi_layout);
        }
    }


}
