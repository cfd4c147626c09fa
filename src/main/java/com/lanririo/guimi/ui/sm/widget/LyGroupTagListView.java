/*
 * Shows a horizontally scrolling row of group tags in a FrameLayout whose only child is a
 * RecyclerView. Loading follows the window: attaching asks GroupTagListPresenter to load the tags
 * and detaching releases it, so each new attach starts another load. The presenter answers through
 * the IGroupTagListView callbacks. On success tagList is refilled, the adapter is refreshed and
 * the first tag's id is posted on EventBus. On failure a toast is shown and the strip is hidden.
 * Tag clicks go to whatever listener is passed on to the adapter.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanririo.guimi.event.sm.GetGroupTagInfoEvent;
import com.lanririo.guimi.presenter.GroupTagListPresenter;
import com.lanririo.guimi.presenter.IView.IGroupTagListView;
import com.lanririo.guimi.ui.sm.widget.adapter.LyGroupTagAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.LyGroupTagListInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LyGroupTagListView extends FrameLayout implements IGroupTagListView {
    /**
     * Backing list handed to the adapter in init; handleNetData clears and refills it, then
     * notifies the adapter.
     */
    private List<LyGroupTagListInfo.ResultBean.TagListBean> tagList = new ArrayList<>();
    private LyGroupTagAdapter adapter;
    private GroupTagListPresenter presenter;

    public LyGroupTagListView(@NonNull Context context) {
        this(context, null);
    }

    public LyGroupTagListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyGroupTagListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter=new GroupTagListPresenter(this);
        init();
    }

    /**
     * Builds the RecyclerView in code with full width and wrap-content height, so the strip is
     * only as tall as one row of tags plus the decoration's insets.
     */
    private void init() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false));
        recyclerView.setScrollBarSize(0);
        recyclerView.addItemDecoration(new InnerItemSpace());
        adapter = new LyGroupTagAdapter(tagList);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, params);
    }

    /**
     * Pairs with onAttachedToWindow: the presenter is released each time the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.release();
    }

    /**
     * Each attach triggers a fresh load, and the result arrives later through handleNetData or
     * requestFail.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.loadGroupTags();
    }

    /**
     * Makes the strip visible again, since a failure may have hidden it. The reply must carry a
     * non-null result and tag list, because addAll throws on null.
     */
    @Override
    public void handleNetData(LyGroupTagListInfo lyGroupTagListInfo) {
        setVisibility(VISIBLE);
        tagList.clear();
        tagList.addAll(lyGroupTagListInfo.getResult().getTag_list());
        adapter.notifyDataSetChanged();
        // Only a non-empty reply posts the event, so listeners get the first tag's id as the
        // default selection. An empty reply leaves the strip visible but blank.
        if (tagList.size()>0){
            EventBus.getDefault().post(new GetGroupTagInfoEvent(tagList.get(0).getTag_id()));
        }
    }

    @Override
    public void requestSuccess() {

    }

    /**
     * Shows the server message, then collapses the strip.
     */
    @Override
    public void requestFail(String msg) {
        ToastUtil.showToast(getContext(),msg);
        emptyData();
    }

    /**
     * Hides this view. If a parent exists, it also sets the parent's height to wrap content so
     * that any fixed height on the parent does not leave blank space behind.
     */
    private void emptyData() {
        View parent = (View) getParent();
        setVisibility(GONE);
        if (parent!=null){
            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            layoutParams.height=LayoutParams.WRAP_CONTENT;
            parent.setLayoutParams(layoutParams);
        }
    }

    /**
     * Must be called after construction, since the adapter is created in init.
     */
    public void setOnTagClickListener(LyGroupTagAdapter.OnTagClickListener onTagClickListener){
        adapter.setOnTagClickListener(onTagClickListener);
    }

    /**
     * Sets the spacing between tags. With 5 items, position 0 gets a 15dp left inset, positions 1
     * to 3 get 18dp, and position 4 gets 18dp left and 15dp right. Every item gets 15dp above and
     * below.
     */
    private static class InnerItemSpace extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemCount = parent.getAdapter().getItemCount();
            int position = parent.getChildAdapterPosition(view);
            if (position==0){
                outRect.left= Tools.dpToPx(parent.getContext(),15);
            }else if (position==--itemCount){
                outRect.right= Tools.dpToPx(parent.getContext(),15);
                outRect.left=Tools.dpToPx(parent.getContext(),18);
            }else{
                outRect.left=Tools.dpToPx(parent.getContext(),18);
            }
            outRect.bottom= Tools.dpToPx(parent.getContext(),15);
            outRect.top= Tools.dpToPx(parent.getContext(),15);

        }
    }
}
