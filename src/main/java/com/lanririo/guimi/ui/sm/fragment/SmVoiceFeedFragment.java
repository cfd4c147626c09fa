/*
 * Shows a pull-to-refresh, endlessly scrolling list of voice feed items that VoiceFeedPresenter
 * loads page by page and reports back through the IVoiceFeedView callbacks (getPage,
 * requestSuccess, requestFail, handleNetData). A LimitPageUtil holds the paging state and decides
 * whether another request may start. onRefresh resets that state and reloads, while onLoadMoreData
 * loads only when the state allows it. Views must be bound in onCreateView before
 * onActivityCreated wires the adapter and starts the first load. A call tap in an item goes
 * through onPlayCall, which checks runtime permissions with EasyPermissions before a lazily
 * created CallInvitePresenter places the call.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.CallInvitePresenter;
import com.lanririo.guimi.presenter.IView.IVoiceFeedView;
import com.lanririo.guimi.presenter.VoiceFeedPresenter;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil;
import com.lanririo.guimi.ui.sm.widget.ItemVoiceFeedLayout;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmVoiceFeedAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.RxPermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmVoiceFeedInfo;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class SmVoiceFeedFragment extends BaseFragment implements IVoiceFeedView, ItemVoiceFeedLayout.OnPlayCallListener
        , SmPullRefreshListView.onRefreshListener, SmRecylcerView.OnLoadMoreDataListener
        , EasyPermissions.PermissionCallbacks {
    private Unbinder unbinder;
    @BindView(R.id.layout_ad)
    SmAdView layoutAd;
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    /**
     * Shared paging state: the load methods mark requests on it, the result callbacks close them,
     * and getPage hands its page to the presenter.
     */
    private LimitPageUtil pageLimit = new LimitPageUtil();
    private SmRecylcerViewEndlessAdapter adapter;
    /**
     * Backing list handed to SmVoiceFeedAdapter. Results are written into this same list, so every
     * change must be followed by notifyDataSetChanged on the list's adapter.
     */
    private List<SmVoiceFeedInfo.ResultBean.ListBean> voiceFeeds = new ArrayList<>();
    /**
     * Built with the fragment as its view when the fragment is constructed. It is released before
     * each refresh and again in onDestroyView.
     */
    private VoiceFeedPresenter voiceFeedPresenter = new VoiceFeedPresenter(this);

    public static SmVoiceFeedFragment getInstance() {
        return new SmVoiceFeedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_voice_feed, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SmVoiceFeedAdapter feedAdapter = new SmVoiceFeedAdapter(voiceFeeds);
        feedAdapter.setOnPlayCallListener(this);
        listView.setAdapter(feedAdapter);
        listView.addItemDecoration(new InnerItemSpace());//分割线
        // The adapter is read back from the list and cast, not taken from feedAdapter.
        // handleNetData announces data changes through this reference.
        adapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();
        pullRefreshLayout.setOnRefreshListener(this);
        layoutAd.getAds(7);

        // The first load starts here and the loading state is shown. The load-more listener is
        // attached only after that first request is under way.
        onRefresh();
        loadingLayout.onLoading();

        listView.setOnLoadMoreDataListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        voiceFeedPresenter.release();
    }

    /**
     * Does nothing unless pageLimit allows a request. Otherwise it marks the request on pageLimit
     * first and then asks the presenter for data.
     */
    @Override
    public void onLoadMoreData() {
        if (pageLimit.isCanRequest()) {
            pageLimit.request();
            voiceFeedPresenter.loadVoiceFeed();
        }
    }

    @Override
    public void onRefresh() {
        //pulRefresh 来刷新会走当前方法，不会走loadMore方法
        pageLimit.reset();
        pageLimit.request();
        voiceFeedPresenter.release();
        voiceFeedPresenter.loadVoiceFeed();
    }

    /**
     * The presenter reads the page to request through this method, as a decimal string.
     */
    @Override
    public String getPage() {
        return String.valueOf(pageLimit.getPage());
    }

    @Override
    public void requestSuccess() {
        // Only closes the request state. The list itself is filled in handleNetData.
        hideDialog();
        pullRefreshLayout.finishRefresh();
        pageLimit.getDataSuccess();
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        loadingLayout.onHide();
        pullRefreshLayout.finishRefresh();
        // Ends the pending request so that a later refresh or load-more can start. On the first
        // page the list area shows the error; on later pages only a toast appears and the items
        // already loaded stay.
        pageLimit.finishRequest();
        if (!pageLimit.isFirstPage()) {
            ToastUtil.showToast(getContext(), message);
        } else {
            errorForEmptyData(message);
        }
    }

    @Override
    public void handleNetData(SmVoiceFeedInfo info) {
        // An is_end of 1 marks the feed as finished; any other value allows more pages.
        if (info.getResult().getIs_end() == 1) {
            pageLimit.noMoreData();
        } else {
            pageLimit.hasMoreData();
        }
        // On the first page the list scrolls to the top and the old items are dropped, so a
        // refresh replaces the list rather than extending it.
        if (pageLimit.isFirstPage()) {
            listView.scrollToPosition(0);
            voiceFeeds.clear();
        }
        if (info.getResult().getList() != null) {
            voiceFeeds.addAll(info.getResult().getList());
        }
        // Example: a first page with a null or empty list leaves size 0 and shows the empty hint.
        // A later page with a null list keeps the earlier items and hides the loading layout.
        if (voiceFeeds.size() == 0) {
            emptyData();
        } else {
            loadingLayout.onHide();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a fixed "no recommended voices" hint with a star icon. The hint replaces the list
     * area.
     */
    public void emptyData() {
        loadingLayout.onShow("暂无推荐语音", R.drawable.ic_star, true);
    }

    /**
     * 首页没有数据会显示提示
     */
    public void errorForEmptyData(String message) {
        loadingLayout.onShow(message, R.drawable.ic_warning_gray, true);
    }

    /**
     * Adds 30dp below each item. Views whose adapter position is negative, such as those without a
     * bound position, get no space.
     */
    private static class InnerItemSpace extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) >= 0) {
                rect.bottom = Tools.dpToPx(parent.getContext(), 30f);
            }
        }
    }


    /**
     * Created on the first call. The peer and the call type are kept in fields so that a call can
     * resume from onPermissionsGranted after the permission dialog closes.
     */
    private CallInvitePresenter callInvitePresenter;
    private String targetUserId;
    private int callType;

    @Override
    public void onPlayCall(int callType, String targetUserId) {
        // The arguments are stored before any permission check, because a granted request later
        // calls startCall with these fields. A callType other than 1 or 2 is stored but starts
        // nothing.
        this.callType = callType;
        this.targetUserId = targetUserId;
        switch (callType) {
            case 1:
                if (EasyPermissions.hasPermissions(getContext(), RxPermissionUtil.recordAudioPermission)) {
                    startCall();
                } else {
                    // Request code 279 pairs with the audio-only check in onPermissionsGranted,
                    // and 278 with the camera-and-audio check.
                    EasyPermissions.requestPermissions(this, "拨打语音电话需要录音权限",
                            279, RxPermissionUtil.recordAudioPermission);
                }
                break;
            case 2:
                if (EasyPermissions.hasPermissions(getContext(), RxPermissionUtil.cameraAudioPermissions)) {
                    startCall();
                } else {
                    EasyPermissions.requestPermissions(this, "拨打视频电话需要照相机权限和录音权限",
                            278, RxPermissionUtil.cameraAudioPermissions);
                }
                break;
        }
    }

    private void startCall() {
        initCallPresenter();
        callInvitePresenter.setPeerUsername(targetUserId);
        callInvitePresenter.applyCall(callType);
    }

    /**
     * The presenter is built once, with the first target and the host activity cast to
     * BaseActivity. Later calls reuse it, and startCall updates its peer through setPeerUsername.
     */
    private void initCallPresenter() {
        if (callInvitePresenter == null) {
            callInvitePresenter = new CallInvitePresenter((BaseActivity) getActivity(), targetUserId);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // A call starts only when RxPermissionUtil.checkSequenceEqualAndCount accepts the request
        // code, the permission set that was asked for and the granted list.
        if (RxPermissionUtil.checkSequenceEqualAndCount(278, requestCode, RxPermissionUtil.cameraAudioPermissions, list)
                || RxPermissionUtil.checkSequenceEqualAndCount(279, requestCode, RxPermissionUtil.recordAudioPermission, list)) {
            startCall();
        }
    }

    /**
     * A denial does nothing, and the stored call type and target stay until the next onPlayCall.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {

    }
}
