/*
 * Shows video feed items in a grid, with a call action on each item and a button to record a new
 * video. Refresh, load-more and empty handling come from BaseListViewFragment, which calls back
 * into startRefresh, startLoadMoreData and isEmptyData, while SmVideoPresenter delivers pages to
 * handleNetData. Recording passes a certification dialog, a VIP check and a camera and recording
 * permission request; calling has its own permission request. Both resume in onPermissionsGranted
 * by request code, 278 for calls and 288 for recording.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.SmVideoDeleteEvente;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.presenter.IView.IVideoView;
import com.lanririo.guimi.presenter.SmVideoPresenter;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmVideoFeedAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmVideoFeedInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 视讯 - 视频
 */
public class SmVideoFeedFragment extends BaseListViewFragment  implements IVideoView, EasyPermissions.PermissionCallbacks{

    private Unbinder unbinder;

    @BindView(R.id.layout_ad)
    SmAdView layoutAd;
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    @BindView(R.id.record_video_btn)
    ImageView recordVideoBtn;


    private SmRecylcerViewEndlessAdapter endlessAdapter;
    /**
     * Shared with SmVideoFeedAdapter; handleNetData replaces or extends it and then notifies the
     * endless adapter.
     */
    private List<SmVideoFeedInfo.ResultBean.ListBean> videos = new ArrayList<>();
    private SmVideoPresenter presenter = new SmVideoPresenter(this);
    /**
     * Created on the first call and reused, with the peer set again before each call.
     */
    private CallInvitePresenter callInvitePresenter;
    /**
     * Remembers the last requested peer so a call can resume after the permission grant.
     */
    private String callUserId;
    private SmCertificationUtil certificationUtil;
    /**
     * Built once and shown again on each uncertified record tap.
     */
    private SmCustomizeDialog certifyDialog;


    public static SmVideoFeedFragment getInstance() {
        return new SmVideoFeedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_video_feed, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);

        pullRefreshLayout.setOnRefreshListener(this);
        // Points the base class's refreshListView and loadingLayout fields at this layout's views,
        // before onLoading and the first onRefresh below run through the base class.
        refreshListView = pullRefreshLayout;
        super.loadingLayout = loadingLayout;
        listView.setOnLoadMoreDataListener(this);

        SmVideoFeedAdapter adapter = new SmVideoFeedAdapter(videos);
        adapter.setCallListener(this :: startCallVideo);
        listView.setAdapter(adapter);
        // The cast expects SmRecylcerView to return an SmRecylcerViewEndlessAdapter wrapping the
        // given adapter, and throws otherwise.
        endlessAdapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();

        // No layout manager is set here, so the one already on listView must be a
        // GridLayoutManager or this cast throws.
        setSpanCount((GridLayoutManager) listView.getLayoutManager());
        listView.addItemDecoration(new InnnerSpace());
        layoutAd.getAds(8);

        super.loadingLayout.onLoading();
        onRefresh();

        // For a gender value of 1 only the button is hidden; the click handler does not check
        // gender itself.
        if (AccountHandler.getInstance().getLoginUser().getGender() == 1) {
            recordVideoBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isEmptyData() {
        return videos.size() == 0;
    }

    @Override
    protected void startLoadMoreData() {
        // No page is passed, so the next page is not tracked by this fragment.
        presenter.loadVideoFeed();
    }

    @Override
    protected void startRefresh() {
        presenter.release();
        presenter.loadVideoFeed();
    }




    @Override
    public void onDestroyView() {
        // Views are unbound before the presenter is released and EventBus unregistered.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.record_video_btn)
    public void onViewClicked() {
        // Checks run in order: certification, which shows a dialog and stops, then VIP permission,
        // then camera and recording permissions. Without those, the request uses code 288 and
        // onPermissionsGranted opens the recorder once granted.
        if (!checkPassCondition()) {
            return;
        }
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(getContext());
        }

        if (certificationUtil.checkVipPermmision()) {
            if (EasyPermissions.hasPermissions(getContext(), RxPermissionUtil.cameraAndRecordPermissions)) {
                startActivity(ShortVideoRecordActivity.createIntent(getActivity(), "0"));
            } else {
                EasyPermissions.requestPermissions(this, "录制视频需要照相机权限和录音权限", 288, RxPermissionUtil.cameraAndRecordPermissions);
            }
        }
    }

    private boolean checkPassCondition() {
        // Returns true only when certified; otherwise it shows the reused dialog, whose right
        // button navigates to the certification route, and returns false.
        if (SmCertificationUtil.isCertifyPass()) {
            return true;
        } else {
            if (certifyDialog == null) {
                certifyDialog = new SmCustomizeDialog.Builder(getContext())
                        .title("未认证")
                        .content("认证用户才能发布视频")
                        .leftBtnStr("取消")
                        .rightBtnStr("认证")
                        .rightBtnClickListener(()->{
                            ARoutUtil.navigate("/sm/pre_certification");
                        }).build();
            }
            certifyDialog.show();
            return false;
        }
    }

    private void setSpanCount(final GridLayoutManager layoutManager) {
        // Span size is looked up per position at layout time, after endlessAdapter is set; any
        // view type other than 9999 takes one span.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the footer item spans the whole row
                return endlessAdapter.getItemViewType(position) != 9999 ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    @Override
    public void handleNetData(SmVideoFeedInfo videoFeedInfo) {
        // An is_end of 1 marks the list as having no more data before the items are added.
        if (videoFeedInfo.getResult().getIs_end() == 1) {
            noMoreData();
        } else {
            hasMoreData();
        }

        if (isFirstPage()) {
            this.videos.clear();
            listView.scrollToPosition(0);
        }
        // A null list counts as no new items. Example: a first page with a null list and is_end 1
        // clears videos, so isEmptyData is true and emptyData runs.
        if (videoFeedInfo.getResult().getList() != null){
            this.videos.addAll(videoFeedInfo.getResult().getList());
        }
        endlessAdapter.notifyDataSetChanged();

        if (isEmptyData()) {
            emptyData();
        } else {
            super.loadingLayout.onHide();
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Each branch resumes the action for its request code: 278 redials callUserId, 288 opens
        // the recorder.
        if (RxPermissionUtil.checkSequenceEqualAndCount(278, requestCode, RxPermissionUtil.cameraAudioPermissions, perms)) {
            startCallVideo(callUserId);
        }

        if (RxPermissionUtil.checkSequenceEqualAndCount(288, requestCode, RxPermissionUtil.cameraAndRecordPermissions, perms)) {
            startActivity(ShortVideoRecordActivity.createIntent(getActivity(), "0"));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private void startCallVideo(String appUserId) {
        // Stored before the permission check so onPermissionsGranted can redial this peer. The
        // presenter is built with the first peer's id, and later peers are set through
        // setPeerUsername before applyCall.
        callUserId = appUserId;
        if (EasyPermissions.hasPermissions(getContext(), RxPermissionUtil.cameraAudioPermissions)) {
            if (callInvitePresenter == null) {
                callInvitePresenter = new CallInvitePresenter((BaseActivity) getActivity(), appUserId);
            }
            callInvitePresenter.setPeerUsername(appUserId);
            callInvitePresenter.applyCall(2);
        } else {
            EasyPermissions.requestPermissions(this, "拨打视频电话需要照相机权限和录音权限", 278, RxPermissionUtil.cameraAudioPermissions);
        }
    }

    @Subscribe
    public void onGetVideoDeleteEvent(SmVideoDeleteEvente event) {
        // Any video deletion reloads the list from the first page instead of removing one item.
        onRefresh();
    }

    @Override
    public String getEmptyDataDesc() {
        return "暂时没有推荐的视频";
    }

    private static class InnnerSpace extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: position 0 gets 6dp left and 3dp right, position 1 gets 3dp left and 6dp
            // right, so in a two-column grid the outer edges get 6dp and the gap between columns
            // is 3+3=6dp; every item gets 6dp below.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = Tools.dpToPx(parent.getContext(), 6f);
                outRect.right = Tools.dpToPx(parent.getContext(), 3f);
            } else {
                outRect.right = Tools.dpToPx(parent.getContext(), 6f);
                outRect.left = Tools.dpToPx(parent.getContext(), 3f);
            }
            outRect.bottom = Tools.dpToPx(parent.getContext(), 6f);
        }
    }
}
