/*
 * Filter panel with a title and a grid of selectable labels built on SmFilterLableAdapter.
 * setListData replaces the labels, uses its second argument as both the grid's column count and
 * the adapter's width mode, then sizes the list to exactly that many columns. Selection and click
 * handling pass straight through to the adapter, which keeps the highlight.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmFilterLableInfo;

import java.util.ArrayList;
import java.util.List;

public class SmFiterLableView extends FrameLayout {

  @BindView(R.id.label_tip_txt)
  TextView labelTipTxt;
  @BindView(R.id.lable_list_view)
  RecyclerView lableListView;
  private SmFilterLableAdapter adapter;
  private GridLayoutManager layoutManager;
  /**
   * Passed to the adapter in the constructor and afterwards only refilled in place, so the adapter
   * always reads the current labels.
   */
  private List<SmFilterLableInfo> labels = new ArrayList<>();
  private int selectedPosition;
  private float itemSpacing;

  public SmFiterLableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The adapter and spacing must exist before init, which attaches the adapter to the list.
    adapter = new SmFilterLableAdapter(labels);
    itemSpacing = Tools.dpToPx(getContext(), 12);
    init();
  }

  //设置点击的位置
  public void setClickePosiont(int postion) {
    this.selectedPosition = postion;
    if (adapter != null) {
      adapter.setSelectedPositon(selectedPosition);
    }
  }

  public SmFiterLableView(@NonNull Context context) {
    this(context, null);
  }

  public SmFiterLableView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_filter_lable, this, true);
    ButterKnife.bind(this);
    layoutManager = new GridLayoutManager(getContext(), 4);
    layoutManager.setAutoMeasureEnabled(true);
    lableListView.setLayoutManager(layoutManager);
    lableListView.addItemDecoration(new InnerCustomizeRecyclerViewItemSpace());
    lableListView.setAdapter(adapter);
    // selectedPosition is still 0 here, so the first label starts highlighted.
    adapter.setSelectedPositon(selectedPosition);
  }

  public void setTitle(String title) {
    labelTipTxt.setText(title);
  }

  public void setListData(List<SmFilterLableInfo> list, int postion) {
    labels.clear();
    labels.addAll(list);
    // Must run before notifyDataSetChanged so rows bind with the new width.
    float maxWidth = adapter.getMaxTextViewWidth(getContext(), postion);
    ViewGroup.LayoutParams layoutParams = lableListView.getLayoutParams();
    layoutManager.setSpanCount(postion);
    // Each column takes the chip width plus 12dp, e.g. mode 3 gives (69 + 12) * 3 = 243dp and mode
    // 4 gives (55 + 12) * 4 = 268dp.
    layoutParams.width = (int) ((maxWidth + itemSpacing) * postion);
    lableListView.setLayoutParams(layoutParams);
    adapter.notifyDataSetChanged();
  }

  //设置点击事件
  public void setOnItemLabelClickListenr(SmFilterLableAdapter.OnItemLabelClickListenr listener) {
    adapter.setOnItemLabelClickListenr(listener);
  }

  private class InnerCustomizeRecyclerViewItemSpace extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
        @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
      // Adapter position plus one is a 1-based index, and the last spanCount items get no bottom
      // space while all others get 5dp; with 10 items and 4 columns, adapter positions 6 to 9 get
      // 0.
      int positon = parent.getChildAdapterPosition(view) + 1;
      int itemCount = parent.getAdapter().getItemCount();
      GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
      int spanCount = layoutManager.getSpanCount();
      if (itemCount - positon < spanCount) {
        outRect.bottom = 0;
      } else {
        outRect.bottom = Tools.dpToPx(view.getContext(), 5);
      }
    }
  }
}
