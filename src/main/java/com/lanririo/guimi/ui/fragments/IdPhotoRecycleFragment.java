/*
 * Shows a two-column staggered grid of photo cards that loads pages from the server, appends each
 * page on scroll, and refreshes from the start on pull, filter changes and EventBus events. Each
 * request goes through the processor with an IdPhotoListHandler, whose callbacks feed
 * doSuccessData or doError; these share the items list, the page counter and the isLoading flag.
 * isLoading is raised in the handler's onStart and cleared on success or failure, and refreshes
 * are ignored while it is set. The view setup in initView must run before initData, because the
 * first request shows and hides loadingLayout and updates the adapter.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.CompleteGenderEvent;
import com.lanririo.guimi.event.IdPhotoDeleteEvent;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.event.ScrollTopBarState;
import com.lanririo.guimi.event.ScrollTopEvent;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PhotoProcessor;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmCertificationReminderView;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.IdPhotoIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ApiCache;
import com.lanririo.guimi.vo.IdPhotoInfo;
import com.lanririo.guimi.vo.PersonalLable;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class IdPhotoRecycleFragment extends BaseFragment {

    /**
     * Two spans stacked vertically; the scroll listener reads both spans' positions through arrays
     * of length 2.
     */
    private StaggeredGridLayoutManager layoutManager;

    protected LoadingLayout loadingLayout;
    private boolean isLoading;
    private SmPullRefreshListView pullRefreshLayout;
    private SmAdView adView;
    private SmCertificationReminderView certificationReminderView;
    private ObservableRecyclerVIew recyclerView;
    private RecycleViewAdapterEndlessLoading endlessAdapter;
    private IdPhotoIntermediary idPhotoIntermediary;
    private IdPhotoProcessor processor;
    private int page;
    /**
     * Sent as a string with every request, so each page asks for up to 15 entries.
     */
    private final String pageSize = "15";
    /**
     * Mirrors the server's is_end flag for the latest page; while true, scrolling to the bottom
     * does not request another page.
     */
    private boolean isEnd = false;
    private PersonalLable label;
    private Map<String, String> filterParams;
    /**
     * Set by filter, label, delete and retry actions, and cleared by doSuccessData after it
     * scrolls back to position 0.
     */
    private boolean needScrollToTop =false;
    AccostFragment accostFragment;
    /**
     * Backing list shared with IdPhotoIntermediary; a page-0 response clears it and later pages
     * append to it, so adapter notifications must follow every change.
     */
    private List<IdPhotoInfo> items=new ArrayList<>();

    public static IdPhotoRecycleFragment newInstance(String param1) {
        return new IdPhotoRecycleFragment();
    }

    /**
     * The filters are kept and sent with every later request. If a load is already running,
     * onRefresh does nothing, and the new filters only take effect on the next request.
     */
    public void setFilterMapParams(Map<String, String> params){
        needScrollToTop = true;
        filterParams = params;
        onRefresh();
    }
    public IdPhotoRecycleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The guard stops a second register call when the view is recreated while the fragment is
        // still registered, since EventBus rejects registering a subscriber twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.fragment_id_photo_recycle_view, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    /**
     * Resets paging, shows the loading state, creates the processor and starts the first request;
     * loadingLayout has to be set by initView before this runs.
     */
    private void initData() {
        page = 0;
        isLoading = false;
        label = new PersonalLable();
        label.serverType = 0;
        label.lable = "201";
        loadingLayout.onLoading();
        processor = new PhotoProcessor(getActivity());
        getIdPhotoList();
    }

    private void initView(View view) {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        recyclerView = (ObservableRecyclerVIew) view.findViewById(R.id.scroll);
        // The parent must be an AccostFragment that is also a BaseObserverScrollFragment; either
        // cast throws otherwise.
        accostFragment = (AccostFragment)getParentFragment();
        recyclerView.setScrollViewCallbacks((BaseObserverScrollFragment)getParentFragment());
        recyclerView.setRefreshable(false);
        int dividerWidth = Tools.dpToPx(getActivity(),15);
        // Cards are sized to half the screen width minus 15dp, so that together with the item
        // decoration insets two cards fit side by side.
        idPhotoIntermediary = new IdPhotoIntermediary(getActivity(), items, (int)(Tools.getScreenSize(getActivity()).x / 2.0f - dividerWidth));
        endlessAdapter = new RecycleViewAdapterEndlessLoading(layoutManager, idPhotoIntermediary, getActivity());
        endlessAdapter.setmRecycleView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        idPhotoIntermediary.setAdapter(endlessAdapter);
        recyclerView.setAdapter(endlessAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getActivity()) );
        // Because checkCanDoRefresh returns false, the list's own pull gesture never starts a
        // refresh; pull-to-refresh comes from pullRefreshLayout instead.
        recyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Running total of the vertical scroll distance in pixels.
                scrollOffset += dy;
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int[] lastVisibleItemCompletelyPositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                //最后一项
                int lastVisiblePosition = lastVisibleItemCompletelyPositions[0] > lastVisibleItemCompletelyPositions[1] ? lastVisibleItemCompletelyPositions[0] : lastVisibleItemCompletelyPositions[1];
                if (lastVisiblePosition >= totalItemCount-1) {
                    // Loads the next page only when no request is running, the adapter holds more
                    // than 10 rows and the server has not reported the end. For example, with 17
                    // rows and position 16 fully visible, the next page is requested.
                    if(!isLoading && totalItemCount >10 && !isEnd){
                        Log.i("loadMore", "下拉加载更多执行");
                        onLoadMoreItems();
                    }
                }
                int[] firstVaisibleItemCompletelyPositions = layoutManager.findFirstVisibleItemPositions(new int[2]);

                // only the first span decides the top bar state
                int firstVisiblePosition = firstVaisibleItemCompletelyPositions[0];

                // Posts state 1 once the first span's first visible row is past position 3, and
                // state 0 otherwise; the tag "0_0" is the same one onScrollTopEvent accepts.
                if (firstVisiblePosition > 3) {
                    EventBus.getDefault().post(new ScrollTopBarState("0_0", 1));
                } else {
                    EventBus.getDefault().post(new ScrollTopBarState("0_0", 0));
                }
            }
        });
        pullRefreshLayout = (SmPullRefreshListView) view.findViewById(R.id.pull_refresh_layout);
        adView = (SmAdView) view.findViewById(R.id.layout_ad);
        // Pulling on this layout runs the same onRefresh path as filter changes, so it is ignored
        // while a load is in progress.
        pullRefreshLayout.setOnRefreshListener(this::onRefresh);
        adView.getAds(6);
        certificationReminderView = (SmCertificationReminderView) view.findViewById(R.id.certification_reminder_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endAnimation in onPause, so the reminder animates only while the fragment is
        // resumed.
        certificationReminderView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        certificationReminderView.endAnimation();
    }

    private void getIdPhotoList() {
        // Only the first page asks for a cached copy; the handler's onPostCache applies it only
        // while the list is still empty.
        boolean isNeedCache = false;
        if (page == 0)
            isNeedCache = true;
        ApiCache cache = new ApiCache(isNeedCache, 1);
        processor.getAccostedRecommendList(new IdPhotoListHandler(cache), AccountHandler.getInstance().getAccessToken(),
                page, pageSize, filterParams);
    }

    /**
     * Starts again from page 0. doSuccessData clears items when the response arrives, not here, so
     * the old cards stay visible until then.
     */
    public void onRefresh() {
        if (!isLoading) {
            page = 0;
            getIdPhotoList();
        }
    }

    /**
     * This does not check isLoading itself and relies on the scroll listener for that. If the
     * request fails, doError moves the counter back.
     */
    private void onLoadMoreItems() {
        page++;
        getIdPhotoList();
    }

    /**
     * Handles both cached and live responses. A nonzero ret, a missing "ret" or a missing result
     * object all end in doError, the last two through the catch block. The refresh indicators are
     * always stopped at the end.
     */
    private void doSuccessData(JSONObject response){
        loadingLayout.onHide();
        isLoading = false;
        try {
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject result = response.optJSONObject("result");
                int isEnd = result.optInt("is_end");
                JSONArray array = null;
               // Page 0 replaces the list, so a refresh never keeps stale cards.
               if (page == 0) {
                    items.clear();
                }
                // A missing or non-array "list" leaves array null, and the page then adds nothing.
                try {
                    array = result.getJSONArray("list");
                } catch (Exception e) {

                }
                int itemOldSize = 0;
                int itemAddNum = 0;
                if (array != null) {
                    itemOldSize = items.size();
                    itemAddNum = array.length();
                    items.addAll(IdPhotoInfo.parseList(array));
                }
                // An empty list after a page-0 response shows the no-data state; page is 0 here,
                // so doError uses loadingLayout, not a toast.
                if (items.size() == 0) {
                    doError(getString(R.string.id_photo_no_data), R.drawable.ic_star, false);
                }
                if (isEnd == 1) {
                    this.isEnd = true;
                    endlessAdapter.noMoreData = true;
                } else {
                    this.isEnd = false;
                    endlessAdapter.noMoreData = false;
                }
                // Adapter positions are one ahead of list indices, as notifyItemChanged(position +
                // 1) also shows. With 15 old items and 15 new ones, rows 16 to 30 are inserted.
                if (itemOldSize > 0) {
                    endlessAdapter.notifyItemRangeInserted(itemOldSize + 1, itemAddNum);
                } else {
                    endlessAdapter.notifyDataSetChanged();
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
                // The footer may not be bound yet, so it is only updated when it exists.
                if (endlessAdapter.footerHolder != null) {
                    if (endlessAdapter.noMoreData) {
                        endlessAdapter.footerHolder.noMoreDataShow();
                    } else {
                        endlessAdapter.footerHolder.loadingShow();
                    }
                }
                if(needScrollToTop){
                    recyclerView.getLayoutManager().scrollToPosition(0);
                    needScrollToTop = false;
                }
            } else {
                doError(ErrorProcessor.getErrorMessage(getActivity(), response), R.drawable.ic_warning_gray, true);
            }
        }catch (Exception e){
            doError(getString(R.string.group_member_error_tip_1), R.drawable.ic_warning_gray, true);
        }
        recyclerView.refreshComplete();
        pullRefreshLayout.finishRefresh();
    }

    /**
     * Errors on a later page that already has cards show only a throttled toast; otherwise the
     * full-screen loading layout shows the message, with an optional tap to retry from page 0.
     */
    private void doError(String error, int imgId, boolean hasOnclickListener) {
        if (page > 0 && items.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), error, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(error, imgId, hasOnclickListener);
            if (hasOnclickListener) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                        needScrollToTop = true;
                        onRefresh();
                    }
                });
            }
        }
        // Moves the counter back so the next scroll asks for the same page again. For example, if
        // page 2 fails, page becomes 1, and the next onLoadMoreItems asks for 2 again.
        if (page > 0)
            page--;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onIdPhotoLabelChangeEvent(IdPhotoLabelChangeEvent event) {
        // The new label is stored and the list reloads from page 0, then scrolls to the top.
        label = event.label;
        LogUtils.debug("IdPhotoRecycleFragment", "刷新id照显示，当前选中的标签为："+event.label.lable);
        needScrollToTop = true;
        onRefresh();
        if(getParentFragment()instanceof AccostFragment){
        }
    }

    @Subscribe
    public void OnIdPhotoDeleteEvent(IdPhotoDeleteEvent event){
        needScrollToTop = true;
        AccostFragment fragment = (AccostFragment)getParentFragment();
        if(fragment!=null){
        }
        onRefresh();
    }
    /**
     * Finds the first card whose user matches event.userId and updates its follow state and count
     * in place. Integer.parseInt throws if the stored count is not numeric.
     */
    @Subscribe
    public void onCancelFollowEvent(CancelFollowEvent event) {
        if(items==null||items.size()<=0){
            return;
        }
        int size = items.size();
        int position = -1;
        for(int i=0;i<size;i++){
            if(items.get(i).userinfo.getAiaiNum().equals(event.userId)){
               position = i;
                break;
            }
        }
        if(position!=-1){
            // On success the card shows as not followed and its count drops by one; otherwise the
            // card is set back to followed and its count rises by one.
            if (event.success) {
                items.get(position).userinfo.setIsFollow(0);
                int followNum = Integer.parseInt(items.get(position).userinfo.getFollowNum()) - 1;
                items.get(position).userinfo.setFollowNum(String.valueOf(followNum));
                // The list index is shifted by one to get the adapter position, the same offset
                // used when inserting pages.
                endlessAdapter.notifyItemChanged(position+1);
            } else {
                items.get(position).userinfo.setIsFollow(1);
                int followNum = Integer.parseInt(items.get(position).userinfo.getFollowNum()) + 1;
                items.get(position).userinfo.setFollowNum(String.valueOf(followNum));
                endlessAdapter.notifyItemChanged(position+1);
            }
        }
    }

    @Subscribe
    public void onCompleteUserInfo(CompleteGenderEvent event){
        onRefresh();
        certificationReminderView.setCurerntVisible();
    }

    /**
     * Each card gets 10dp side insets by default and no top or bottom inset; the view type and
     * span index then adjust this.
     */
    static class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        public VerticalSpaceItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.left = Tools.dpToPx(context, 10);
            outRect.right = Tools.dpToPx(context, 10);
            // The adapter position and the span index are both needed: the position picks the view
            // type, and the span decides which side gets the narrower inset.
            int pos = parent.getChildAdapterPosition(view);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            int position = layoutParams.getSpanIndex();
            int resId = parent.getAdapter().getItemViewType(pos);

            switch (resId) {
                // View type 7888 gets no side insets at all.
                case 7888:
                    outRect.left = Tools.dpToPx(context, 0);
                    outRect.right = Tools.dpToPx(context, 0);
                    break;
                case 7899:
                    outRect.left = Tools.dpToPx(context, 10);
                    outRect.right = Tools.dpToPx(context, 10);
                    break;
                case 7898:
                    // In the left span a card gets 10dp outside and 5dp inside, and in the right
                    // span the reverse, so the gap between columns is 10dp wide, matching the
                    // outer margins.
                    if (position == 0) {
                        outRect.left = Tools.dpToPx(context, 10);
                        outRect.right = Tools.dpToPx(context, 5);
                        outRect.top = Tools.dpToPx(context, 10);
                    } else {
                        outRect.left = Tools.dpToPx(context, 5);
                        outRect.right = Tools.dpToPx(context, 10);
                        outRect.top = Tools.dpToPx(context, 10);
                    }
                    break;
            }
            // The row at position 0 gets a negative top inset of 53dp, which pulls it up over the
            // space above it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(context, 74-3-18);
            }
        }
    }

    /**
     * Bridges network callbacks to the fragment. onStart raises isLoading, and onSuccess and
     * onFailure both clear it. A cached page is applied only while the list is empty, so it never
     * overwrites live data.
     */
    class IdPhotoListHandler extends NativeJsonHttpResponseHandler {
        public IdPhotoListHandler( ApiCache cache) {
            super(cache);
        }
        @Override
        public void onStart() {
            super.onStart();
            isLoading = true;
        }

        @Override
        public void onPostCache(JSONObject response) {
            super.onPostCache(response);
            if(items.size()==0)
                doSuccessData(response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            doSuccessData(response);
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.onHide();
            recyclerView.refreshComplete();
            pullRefreshLayout.finishRefresh();
            isLoading = false;
            doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), R.drawable.ic_warning_gray, true);
        }
    }

    int scrollOffset = 0;

    @Subscribe
    public void onScrollTopEvent(ScrollTopEvent event){
        // Only the tab tagged "0_0" applies to this list, the same tag the scroll listener posts
        // with.
        if(event.tabName.equals("0_0")){
            recyclerView.scrollToPosition(0);
        }
    }

    private Handler handler = new Handler();
}
