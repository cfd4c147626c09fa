/*
 * Panel showing a horizontal list of users loaded by a presenter, with a refresh icon and an icon
 * that hides the content. init inflates and binds the layout, sets up the list and its adapter
 * over items, and starts the first load. The presenter answers through requestSuccess or
 * requestFail and through handleResultData, which replaces the items and notifies the adapter. A
 * tap on refresh reloads and spins the icon until one of the callbacks stops it. A tap on a user
 * opens UserInfoActivity with that user's id, and detaching from the window releases the
 * presenter.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IMessageHistoryHeaderView;
import com.lanririo.guimi.presenter.MessegeHistoryHeaderPresenter;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.widget.adapter.SmMessageHistoryHeaderAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.sm.SmChatRondeUserinfo;

import java.util.ArrayList;
import java.util.List;

public class SmMessageHistoryHeaderView extends FrameLayout implements IMessageHistoryHeaderView {

    /**
     * Handed to the adapter in init; handleResultData changes this same list in place and then
     * notifies the adapter.
     */
    private List<SmChatRondeUserinfo.ResultBean.ListBean> items = new ArrayList<>();
    private SmMessageHistoryHeaderAdapter adapter;
    /**
     * Created during field initialization, before the constructor body calls init, so it already
     * exists when init starts the first load.
     */
    private MessegeHistoryHeaderPresenter presenter = new MessegeHistoryHeaderPresenter(this);
    /**
     * Built on the first refresh tap and reused afterwards; it stays null if refresh is never
     * tapped.
     */
    private RotateAnimation refreshAnimation;

    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.refresh_img)
    ImageView refreshImg;
    @BindView(R.id.root_layout)
    ConstraintLayout rootLayout;


    public SmMessageHistoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmMessageHistoryHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public SmMessageHistoryHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_message_header, this, true);

        ButterKnife.bind(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Lets the RecyclerView take its size from its children.
        layoutManager.setAutoMeasureEnabled(true);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new InnerItemSpace());
        adapter = new SmMessageHistoryHeaderAdapter(items);
        listView.setAdapter(adapter);

        // Each tap starts a new load and restarts the spin, and the spin ends only when a success
        // or failure callback arrives.
        refreshImg.setOnClickListener(v -> {
            presenter.loadChatRondeUserinfo();
            startRefrshAnimation();
        });

        // The first load runs without the spin, and a failure hides the whole view.
        presenter.loadChatRondeUserinfo();
        setHeaderItemClickListener();
    }

    /**
     * 开始刷新动画
     */
    private void startRefrshAnimation() {
        if (refreshAnimation == null) {
            // Turns a full circle around the image's center, one second per turn, repeating until
            // stopRefreshAnimation cancels it.
            refreshAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            refreshAnimation.setDuration(1000);                         //设置动画持续时间
            refreshAnimation.setRepeatCount(Animation.INFINITE);
        }
        refreshImg.startAnimation(refreshAnimation);
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshAnimation() {
        // Does nothing when refresh was never tapped, because the animation is still null then.
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
        }
    }

    /**
     * 设置item点击事件
     */
    private void setHeaderItemClickListener() {
        adapter.setListener(bean -> {
            Intent intent = new Intent(getContext(), UserInfoActivity.class);
            // Only the uid is copied into a fresh Userinfo that goes into the extra; no other
            // field of the row is sent.
            Userinfo userinfo = new Userinfo();
            userinfo.setAiaiNum(bean.getUid());
            Userinfo user = new Userinfo();
            user.setAiaiNum(userinfo.getAiaiNum());
            intent.putExtra(UserInfoActivity.extraUserInfo, user);
            getContext().startActivity(intent);
        });
    }

    @Override
    public void requestSuccess() {
        stopRefreshAnimation();
    }

    @Override
    public void requestFail(String errMsg) {
        stopRefreshAnimation();
        // On failure both this view and its root layout are hidden, so the panel stays gone until
        // something makes it visible again.
        setVisibility(GONE);
        rootLayout.setVisibility(GONE);
    }

    @Override
    public void handleResultData(SmChatRondeUserinfo result) {
        // Replaces rather than appends: earlier rows are cleared before the new list is added, so
        // an empty result leaves the list with no rows.
        items.clear();
        items.addAll(result.getResult().getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Calls release on the presenter each time the view is detached from the window.
        if (presenter != null) {
            presenter.release();
        }
    }

    @OnClick(R.id.cancle_img)
    public void onViewClicked() {
        // Hides only the inner root layout; unlike requestFail, it leaves this view itself
        // visible.
        rootLayout.setVisibility(GONE);
    }

    /**
     * RecycleView间距
     */
    private class InnerItemSpace extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The first item gets 11dp on both sides and every other item 11dp on its right only,
            // which puts 11dp before the first item, between items and after the last.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = outRect.right = Tools.dpToPx(getContext(), 11);
            } else {
                outRect.right = Tools.dpToPx(getContext(), 11);
            }
        }
    }
}
