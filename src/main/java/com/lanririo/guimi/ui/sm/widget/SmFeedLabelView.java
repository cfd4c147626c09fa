/*
 * Horizontal strip of feed labels that loads its data through a FeedLabelPresenter and shows or
 * collapses its parent depending on the outcome. Construction inflates the layout into this view,
 * binds the RecyclerView and wires the adapter; getData starts a request, and the IFeedLabelView
 * callbacks then refill the labels or resize the parent. The presenter is released when the view
 * leaves the window.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.FeedLabelPresenter;
import com.lanririo.guimi.presenter.IView.IFeedLabelView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmFeedLabelAdatper;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmFeedLabelInfo;

import java.util.ArrayList;
import java.util.List;

public class SmFeedLabelView extends FrameLayout implements IFeedLabelView {

    @BindView(R.id.feed_list_view)
    RecyclerView feedListView;
    private SmFeedLabelAdatper feedAdapter;
    /**
     * Handed to the adapter once in init and afterwards only refilled in place, never replaced.
     */
    private List<SmFeedLabelInfo.ResultBean.ListBean> labelItems = new ArrayList<>();
    private FeedLabelPresenter presenter = new FeedLabelPresenter(this);


    public SmFeedLabelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmFeedLabelView(@NonNull Context context) {
        this(context, null);
    }

    public SmFeedLabelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // attachToRoot true adds the inflated layout as a child of this FrameLayout, so
        // ButterKnife.bind(this) can find feed_list_view inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_feed_label, this, true);
        ButterKnife.bind(this);
        feedAdapter = new SmFeedLabelAdatper(labelItems);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        feedListView.setLayoutManager(manager);
        feedListView.setAdapter(feedAdapter);
        feedListView.addItemDecoration(new InnerItemSpace());
    }

    public void getData() {
        presenter.requestFeedLabels();
    }

    public void setLabelItemClickListener(SmFeedLabelAdatper.OnLabelItemClickListener listener) {
        this.feedAdapter.setOnLabelItemClickListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void requestSuccess() {
        // Resizes the parent, not this view: WRAP_CONTENT lets it grow to fit the strip, while
        // requestFail sets its height to 0 to collapse it. Both do nothing while the view has no
        // parent.
        View parentV = (View) getParent();
        if (parentV != null) {
            ViewGroup.LayoutParams layoutParams = parentV.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentV.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void requestFail(String msg) {
        View parentV = (View) getParent();
        if (parentV != null) {
            ViewGroup.LayoutParams layoutParams = parentV.getLayoutParams();
            layoutParams.height = 0;
            parentV.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void handleResultData(SmFeedLabelInfo info) {
        // Clearing first keeps repeated responses from piling up; position 0 is always a synthetic
        // entry with an empty topic id and a fixed title, followed by the server labels in their
        // own order.
        labelItems.clear();
        SmFeedLabelInfo.ResultBean.ListBean item = new SmFeedLabelInfo.ResultBean.ListBean();
        item.setTopic_id("");
        item.setTitle("全部");
        labelItems.add(item);
        labelItems.addAll(info.getResult().getList());
        feedAdapter.notifyDataSetChanged();
    }

    private class InnerItemSpace extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets 12dp on both sides and every other item only on its right,
            // giving an even 12dp gap before, between and after the labels.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = outRect.right = Tools.dpToPx(getContext(), 12);
            } else {
                outRect.right = Tools.dpToPx(getContext(), 12);
            }
        }
    }
}
