/*
 * RecyclerView adapter that shows filter labels as equal-width text chips and highlights one
 * selected position. The owner must call getMaxTextViewWidth with a column mode before binding,
 * since that call sets labelWidth, which every bound chip takes its width from. Tapping a chip
 * moves the highlight, tells the listener and rebinds all rows; setSelectedPositon moves it from
 * code.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmFilterLableInfo;

import java.util.List;

public class SmFilterLableAdapter extends RecyclerView.Adapter {
  /**
   * Shared with the owning view, which refills it in place.
   */
  private List<SmFilterLableInfo> labels;
  private int labelWidthMode;
  private float labelWidth;
  /**
   * Starts at 0, so the first label is highlighted until another is chosen.
   */
  private int selectedPosition = 0;
  private TextPaint textPaint = new TextPaint();
  private OnItemLabelClickListenr itemClickListener;

  SmFilterLableAdapter(List<SmFilterLableInfo> labels) {
    this.labels = labels;
  }

  public void setSelectedPositon(int position) {
    this.selectedPosition = position;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_filter_lable,
        parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    ViewHolder labelHolder = (ViewHolder) holder;
    SmFilterLableInfo item = labels.get(position);
    labelHolder.lableTxt.setText(item.getDesc());
    if (position == selectedPosition) {
      //选中
      labelHolder.lableTxt.setTextColor(Color.WHITE);
      labelHolder.lableTxt.setBackgroundResource(R.drawable.sm_shape_filter_lable_selected);
    } else {
      //未选中
      labelHolder.lableTxt.setTextColor(Color.parseColor("#CC151729"));
      labelHolder.lableTxt.setBackgroundResource(R.drawable.sm_shape_filter_label_normal);
    }

    labelHolder.itemView.setOnClickListener(view -> {
      // The holder's current adapter position becomes the highlight, the listener receives the
      // position captured when this row was bound, and notifyDataSetChanged repaints every row so
      // the old highlight clears.
      selectedPosition = labelHolder.getAdapterPosition();
      if (itemClickListener != null) {
        itemClickListener.onItemLabelClick(position);
      }
      notifyDataSetChanged();
    });

    ViewGroup.LayoutParams laParams = labelHolder.lableTxt.getLayoutParams();
    // labelWidth stays 0 until getMaxTextViewWidth runs, so rows bound before that get a width of
    // 0.
    laParams.width = (int) labelWidth;
    labelHolder.lableTxt.setLayoutParams(laParams);
  }

  @Override
  public int getItemCount() {
    return labels.size();
  }

  private float measureTextViewWidth(Context context, String longestString) {
    // width depends only on the column count, not on the text
    if (labelWidthMode == 3) {
      return Tools.dpToPx(context, 69);
    } else {
      return Tools.dpToPx(context, 55);
    }
  }

  /**
   * Returns the longest description, keeping the earlier one on ties; an empty list gives null,
   * and a list whose descriptions are all empty gives null or an empty string.
   */
  String getMaxLengthString() {
    String maxString = null;
    for (SmFilterLableInfo info : labels) {
      if (TextUtils.isEmpty(maxString)) {
        maxString = info.getDesc();
      } else {
        if (!TextUtils.isEmpty(info.getDesc())) {
          if (maxString.length() < info.getDesc().length()) {
            maxString = info.getDesc();
          }
        }
      }
    }
    return maxString;
  }

  /**
   * Mode 3 yields 69dp and any other mode 55dp; when no label has text the 55dp default applies
   * even in mode 3.
   */
  float getMaxTextViewWidth(Context context, int lableWidthMode) {
    String maxString = getMaxLengthString();
    this.labelWidthMode = lableWidthMode;
    if (!TextUtils.isEmpty(maxString)) {
      labelWidth = measureTextViewWidth(context, maxString);
    } else {
      labelWidth = Tools.dpToPx(context, 55);
    }
    return labelWidth;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.lable_txt)
    TextView lableTxt;

    ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }

  public void setOnItemLabelClickListenr(OnItemLabelClickListenr listener) {
    this.itemClickListener = listener;
  }

  public interface OnItemLabelClickListenr {
    void onItemLabelClick(int position);
  }
}
