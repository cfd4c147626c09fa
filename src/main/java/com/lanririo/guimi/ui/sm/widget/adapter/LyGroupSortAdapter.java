/*
 * Shows group categories with a check mark on one of them and keeps the choice for the caller. The
 * mark follows selectedPosition when it is zero or more, and falls back to matching initClassId
 * when it is negative. Tapping a row moves selectedPosition there and rebinds every row.
 * getSelectedTagId and getSelectedTagName read the category at selectedPosition.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.sm.SmFrescoUtil;
import com.lanririo.guimi.vo.sm.LyGroupClassInfo;

import java.util.List;

public class LyGroupSortAdapter extends RecyclerView.Adapter {

    private List<LyGroupClassInfo.ResultBean.ClassListBean> classes;
    private String initClassId;
    /**
     * Starts at 0, so the first category is marked until a caller sets a negative value to use
     * initClassId instead.
     */
    private int selectedPosition;


    public void setInitClassId(String initClassId) {
        this.initClassId = initClassId;
        notifyDataSetChanged();

    }

    /**
     * Does not refresh the list; the new mark shows after the next bind or notify.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public String getSelectedTagId() {
        // Needs selectedPosition inside the list's range; otherwise List.get throws.
        return classes.get(selectedPosition).getId();
    }

    public String getSelectedTagName() {
        return classes.get(selectedPosition).getClass_name();
    }

    public LyGroupSortAdapter(List<LyGroupClassInfo.ResultBean.ClassListBean> classes) {
        this.classes = classes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_group_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        LyGroupClassInfo.ResultBean.ClassListBean bean = classes.get(position);
        SmFrescoUtil.loadImage(viewHolder.imageView, bean.getClass_pic());
        viewHolder.descTxt.setText(bean.getClass_name());

        if (selectedPosition >= 0) {
            viewHolder.selectedImgView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        } else {
            // Example: with selectedPosition -1 and initClassId "5", only the row whose id equals
            // "5" is marked; each bean id must be non-null.
            viewHolder.selectedImgView.setVisibility(bean.getId().equals(initClassId) ? View.VISIBLE : View.GONE);
        }


        viewHolder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position at click time rather than the bound one, then
            // notifyDataSetChanged clears the old mark.
            selectedPosition = viewHolder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        XAADraweeView imageView;
        @BindView(R.id.desc_txt)
        TextView descTxt;
        @BindView(R.id.selected_img_view)
        ImageView selectedImgView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageView.setHierarchy(
                    FrescoUtils.createHierarchy(itemView.getResources(), R.drawable.shape_default_click_zan));
        }
    }
}
