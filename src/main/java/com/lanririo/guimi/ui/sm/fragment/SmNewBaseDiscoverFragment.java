/*
 * Shows a paged list of feeds for one numeric discover type, optionally topped by an ad strip or a
 * row of topic labels. onCreateView binds the views and settles discoverType, and
 * onActivityCreated, which runs after it, wires the list, listeners and EventBus and starts the
 * first load through onRefresh. Loads go to FeedListPresenter with the type, a page number from
 * LimitPageUtil and the topic id. Results come back through the IFeedListView callbacks, which
 * fill the shared feeds list and update the loading, refresh and footer states. EventBus change
 * and delete events edit the same list in place.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.ielse.imagewatcher.ImageWatcherHelper;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FeedsChangeEvent;
import com.lanririo.guimi.event.FeedsDeleteEvent;
import com.lanririo.guimi.presenter.FeedListPresenter;
import com.lanririo.guimi.presenter.IView.IFeedListView;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil;
import com.lanririo.guimi.ui.sm.widget.FrescoImageLoader;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmFeedLabelView;
import com.lanririo.guimi.ui.sm.widget.SmFeedPicContainerLayout;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmFeedAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.Feed;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视讯 - 发现子页面基类
 */
public class SmNewBaseDiscoverFragment extends BaseFragment implements IFeedListView, SmFeedPicContainerLayout.Callback, SmPullRefreshListView.onRefreshListener, SmRecylcerView.OnLoadMoreDataListener {

    private Unbinder unbinder;


    @BindView(R.id.layout_ad)
    SmAdView layoutAd;
    @BindView(R.id.label_layout)
    SmFeedLabelView labelLayout;
    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

    private SmFeedAdapter feedAdapter;
    private SmRecylcerViewEndlessAdapter endlessAdapter;
    /**
     * The only store of loaded feeds; it is handed to SmFeedAdapter, and every edit to it is
     * followed by notifyDataSetChanged on the endless adapter.
     */
    private List<Feed> feeds = new ArrayList<>();

    /**
     * Receives this fragment in its constructor and reports back through the IFeedListView methods
     * below.
     */
    private FeedListPresenter presenter = new FeedListPresenter(this);
    /**
     * Page counter and request gate: reset then request in onRefresh, request after each
     * load-more, getDataSuccess or finishRequest when a result arrives; isFirstPage decides
     * between replacing and appending.
     */
    private LimitPageUtil pageUtil = new LimitPageUtil();

    /**
     * Sent with every load; stays empty until a label with a topic id is clicked.
     */
    private String topicId = "";

    /**
     * Sent as a string with every load; a label click can switch it between 1 and 3, and it is
     * saved in onSaveInstanceState so a recreated view loads the same type.
     */
    @DiscoverType
    private int discoverType;

    private ImageWatcherHelper imageWatcherHelper;


    private static final String PARAM_TYPE = "type";

    /**
     * An empty marker annotation; it places no check on which int values discoverType holds.
     */
    @interface DiscoverType {
    }


    @Override
    public void onThumbPictureClick(ImageView currentImg, SparseArray<ImageView> imgContainer, List<String> imgUrls) {
        // Each URL is parsed in order, so uriList indexes line up with imgUrls; imageWatcherHelper
        // is created in onActivityCreated and must exist before a thumbnail is clicked.
        List<Uri> uriList = new ArrayList<>();
        for (String s: imgUrls) {
            uriList.add(Uri.parse(s));
        }

        imageWatcherHelper.show(currentImg, imgContainer, uriList);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_discover_base, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The type is restored from saved state; on a fresh create it is read from the fragment
        // arguments, and stays at the int default of 0 when none are given.
        if (savedInstanceState != null) {
            discoverType = savedInstanceState.getInt(PARAM_TYPE);
        } else if (getArguments() != null) {
            discoverType = getArguments().getInt(PARAM_TYPE, discoverType);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the change and delete handlers
        // below only run while the view exists.
        EventBus.getDefault().register(this);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        feedAdapter = new SmFeedAdapter(feeds);
        feedAdapter.setCallback(this);
        listView.setAdapter(feedAdapter);
        // The cast expects SmRecylcerView to return an SmRecylcerViewEndlessAdapter wrapping
        // feedAdapter rather than feedAdapter itself, and throws otherwise; all later
        // notifications and the no-more-data flag go through this wrapper.
        endlessAdapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();


        pullRefreshLayout.setOnRefreshListener(this);

        listView.setOnLoadMoreDataListener(this);

        // Types 2 and 6 fetch ads with arguments 5 and 2, type 1 swaps the ad strip for the label
        // row, and any other type leaves both as the layout sets them.
        if (discoverType == 2) {
            layoutAd.getAds(new FeedsProcessor(getContext()), 5);
        } else if (discoverType == 6) {
            layoutAd.getAds(new FeedsProcessor(getContext()), 2);
        } else if (discoverType == 1) {
            layoutAd.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);
            labelLayout.getData();
            labelLayout.setLabelItemClickListener(label -> {
                // A label with a topic id switches to type 3 and that topic; one without returns
                // to type 1; onRefresh then reloads from the first page with the new values. This
                // setup runs once, so labels stay wired after the type changes to 3.
                topicId = label.getTopic_id();
                if (!TextUtils.isEmpty(topicId)){
                    discoverType = 3;
                }else {
                    discoverType = 1;
                }
                onRefresh();
            });

        }

        // Tapping the loading or error view retries with a fresh first-page load.
        loadingLayout.setOnLoadingClickListener(this :: onRefresh);
        loadingLayout.onLoading();

        // The first load starts before the image helper exists; the helper is only needed once a
        // thumbnail is clicked.
        onRefresh();


        initImageHelper();

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fresco.getImagePipeline() is the app-wide pipeline, so while this list scrolls,
                // image requests everywhere in the app are held until it goes idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //继续加载
                    Fresco.getImagePipeline().resume();
                } else {
                    //暂停加载
                    Fresco.getImagePipeline().pause();
                }
            }
        });
    }

    private void initImageHelper() {
        imageWatcherHelper = ImageWatcherHelper.with(getActivity(), new FrescoImageLoader(getActivity()))
                .setTranslucentStatus(Tools.getStatusBarHeightReflect(getActivity()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView, where saved state takes precedence over the arguments.
        outState.putInt(PARAM_TYPE, discoverType);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        presenter.release();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onLoadMoreData() {
        // When isCanRequest is false the scroll-to-end is dropped; getPage() is read before
        // request(), so the page sent is the one current before this call.
        if (pageUtil.isCanRequest()) {
            presenter.loadFeeds(String.valueOf(discoverType), String.valueOf(pageUtil.getPage()), topicId);
            pageUtil.request();
        }
    }

    @Override
    public void onRefresh() {
        // Shared by the first load, pull-to-refresh, the retry tap and label clicks; reset makes
        // the next result count as the first page, so handleResultData replaces the list instead
        // of appending.
        presenter.release();
        pageUtil.reset();
        presenter.loadFeeds(String.valueOf(discoverType), String.valueOf(pageUtil.getPage()), topicId);
        pageUtil.request();
    }

    public void hanldeEmptyData() {
        loadingLayout.onShow(getResources().getString(R.string.error_not_recommended), R.drawable.ic_star, true);
    }

    @Override
    public void isHasMoreData(boolean hasMoreData) {
        // The endless adapter takes the opposite flag: hasMoreData true becomes
        // setNoMoreData(false).
        endlessAdapter.setNoMoreData(!hasMoreData);
    }

    @Override
    public void requestSuccess() {

        loadingLayout.onHide();
        pageUtil.getDataSuccess();
        pullRefreshLayout.finishRefresh();
    }

    @Override
    public void requestFail(String errorMsg) {
        // A failed first page fills the list area with the error and a retry tap; a failed later
        // page only shows a toast and keeps what is already listed. finishRequest runs in both
        // cases.
        loadingLayout.onHide();
        pageUtil.finishRequest();

        if (!pageUtil.isFirstPage()) {
            ToastUtil.showToast(getContext(), errorMsg);
        } else {
            loadingLayout.onShow(errorMsg, R.drawable.ic_warning_gray, true);
        }

        pullRefreshLayout.finishRefresh();
    }

    @Override
    public void handleResultData(List<Feed> feeds) {
        // Example: after a refresh a first page of 20 feeds replaces the list and scrolls to the
        // top, and the next page of 20 is appended to make 40. An empty first page leaves size 0,
        // so the check below shows the empty view.
        if (pageUtil.isFirstPage()) {
            this.feeds.clear();
            listView.scrollToPosition(0);
        }

        this.feeds.addAll(feeds);
        endlessAdapter.notifyDataSetChanged();

        if (this.feeds.size() == 0) {
            hanldeEmptyData();
        }
    }

    @Override
    public Context getMContext() {
        return getContext();
    }


    @Subscribe
    public void onFeedsChangeEvent(FeedsChangeEvent event) {
        // Replaces the feed with the same id at its old position; events for ids not in the list
        // are ignored.
        int position = getItemPositionByFeedsId(event.feed.id);
        if (position >= 0) {
            feeds.remove(position);
            feeds.add(position, event.feed);
            endlessAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing the last remaining feed empties the list and shows the empty view.
     */
    @Subscribe
    public void onFeedsDeleteEvent(FeedsDeleteEvent event) {
        int position = getItemPositionByFeedsId(event.feed.id);
        // A missing id is ignored; otherwise the item is removed and the list redrawn.
        if (position >= 0) {
            feeds.remove(position);
            if (feeds.size() > 0) {
                endlessAdapter.notifyDataSetChanged();
            } else {
                endlessAdapter.notifyDataSetChanged();
                loadingLayout.onShow(getResources().getString(R.string.error_not_recommended), R.drawable.ic_star, true);
            }

        }
    }

    private int getItemPositionByFeedsId(String feedId) {
        // Linear search returning the first feed with a matching id, or -1 when none matches; both
        // event handlers skip the event on -1.
        for (int i = 0; i < feeds.size(); i++) {
            if (feeds.get(i).id.equals(feedId)) {
                return i;
            }
        }
        return -1;
    }
}
