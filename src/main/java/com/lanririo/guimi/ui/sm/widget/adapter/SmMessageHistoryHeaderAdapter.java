/*
 * Shows one square avatar for each chat user in the list and passes taps to an optional listener.
 * Each item view is a bare image view sized by getItemSize, so six avatars and their gaps fill the
 * screen width. Binding loads the avatar from the entry's picture list and adds the VIP mark for
 * the entry's VIP type.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.SmChatRondeUserinfo;

import java.util.List;

public class SmMessageHistoryHeaderAdapter extends RecyclerView.Adapter {
    /**
     * Kept as the caller's list, not a copy, so getItemCount and binding always read its current
     * contents.
     */
    private List<SmChatRondeUserinfo.ResultBean.ListBean> headerItems;
    /**
     * Stays null until setListener is called; the click handler checks for null on each tap.
     */
    private OnHeaderItemClickListener listener;

    public SmMessageHistoryHeaderAdapter(List<SmChatRondeUserinfo.ResultBean.ListBean> headerItems) {
        this.headerItems = headerItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated: the item view is the image view itself, with the default avatar
        // as its placeholder.
        XAADraweeView imageView = new XAADraweeView(parent.getContext(), FrescoUtils.createHierarchy(parent.getResources(), R.drawable.default_avatar));

        int size = (int) getItemSize(parent.getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
        imageView.setLayoutParams(params);

        // The 4dp padding sits only on the right and bottom, which leaves a gap after each avatar
        // inside its square.
        int padding = Tools.dpToPx(parent.getContext(), 4);
        imageView.setPadding(0, 0, padding, padding);

        return new ViewHold(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SmChatRondeUserinfo.ResultBean.ListBean item = headerItems.get(position);
        ViewHold hold = (ViewHold) holder;
        // At tap time the entry at the bound position is passed on, if a listener is set by then.
        hold.itemView.setOnClickListener((view) -> {
            if(listener != null){
                listener.onHeaderItemClick(headerItems.get(position));
            }
        });

        XAADraweeView imageView = (XAADraweeView) hold.itemView;
        imageView.setImageURI(Userinfo.getAvatarUrl(item.getPicList()));
        SmCertificationUtil.setSmVip(imageView, item.getVipType());
    }

    @Override
    public int getItemCount() {
        return headerItems.size();
    }

    /**
     * Six avatars with seven 11dp gaps share the width left after a 61dp margin; at 1080px wide
     * and 3x density, (1080 - 183 - 7 × 33) / 6 = 111px per side.
     */
    private float getItemSize(Context context) {
        float screenWidth = Tools.getScreenSize(context).x;
        float headMargin = Tools.dpToPx(context, 61);
        float headSpace = Tools.dpToPx(context, 11);

        return (screenWidth - headMargin - headSpace * 7) / 6;
    }

    public void setListener(OnHeaderItemClickListener listener) {
        this.listener = listener;
    }

    private static class ViewHold extends RecyclerView.ViewHolder {

        ViewHold(View itemView) {
            super(itemView);
        }
    }

    public interface OnHeaderItemClickListener{
        void onHeaderItemClick(SmChatRondeUserinfo.ResultBean.ListBean item);
    }
}
