/*
 * Shows a paged list of the gifts sent for one feed, identified by the feed and number extras read
 * from the launching intent. onCreate reads the extras, builds the title bar, finds the views,
 * then wires the adapter, pull-to-refresh and scroll listeners and requests the first page. Every
 * request goes through getData, which asks the feeds processor for page `page`. The DataHandler
 * callbacks write the shared `loading`, `allLoaded` and `page` fields that refresh and load-more
 * check before requesting again. Page 0 replaces the shown rows, and each later page is appended.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IFeedsProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.FeedsProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.VideoGiftIntermidiary;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.gson.VideoGiftSendInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pull-to-refresh and scrolling to the end both call getData, and `loading` stops a second request
 * while one is running.
 */
public class VideoPresentGIftActivity extends BaseActionBarActivity {

    ObservableRecyclerVIew recyclerView;
    LoadingLayout loadingLayout;
    RecycleViewAdapterEndlessLoading adapter;
    VideoGiftIntermidiary intermediary;
    LinearLayoutManager layoutManager;

    DataHandler dataHandler;
    IFeedsProcessor feedsProcessor;

    String feedId;
    String aiaiNum;

    /**
     * Set in DataHandler.onStart and cleared in onFinish, so it covers the whole request including
     * its success or failure handling.
     */
    private boolean loading;
    private boolean allLoaded = false;
    /**
     * Index of the next page to request. It rises only after a successful response, so a failed
     * page is requested again on the next load.
     */
    private int page = 0;
    private int pageSize = 20;

    /**
     * The intermediary holds this same list, so the adapter sees changes to it once it is
     * notified.
     */
    List<VideoGiftSendInfo> giftList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_recycler_view);
        getDataFromIntent();
        initTitleBar();
        initView();
        // initView must run before initData, because initData uses the layout manager and views
        // that initView creates.
        initData();

    }

    void getDataFromIntent() {
        feedId = getIntent().getStringExtra("feed_id_key");
        aiaiNum = getIntent().getStringExtra("aiai_num_key");
    }

    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText("赠送列表");
    }


    void initData() {
        intermediary = new VideoGiftIntermidiary(giftList);
        dataHandler = new DataHandler();
        feedsProcessor = new FeedsProcessor(this);

        adapter = new RecycleViewAdapterEndlessLoading(layoutManager, intermediary, this);
        adapter.setmRecycleView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(this));
        recyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                // More rows load only when the last item is fully visible, no request is running,
                // more pages remain and the adapter holds over 10 items. A first page of 10 or
                // fewer rows therefore never triggers load-more.
                if (lastVisibleItem >= totalItemCount - 1
                        && !loading && totalItemCount > 10
                        && !allLoaded) {
                    onLoadMoreItems();
                }
            }
        });
        loadingLayout.onHide();
        getData();
    }

    void getData() {
        feedsProcessor.getVideoPresentGiftList(dataHandler, AccountHandler.getInstance().getAccessToken(), aiaiNum, pageSize, page,feedId);
    }

    void initView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView = (ObservableRecyclerVIew) findViewById(R.id.scroll);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
            @Override
            public void onLoadingClick() {
                onRefresh();
            }
        });
    }

    /**
     * A refresh starts again from page 0 and clears both end-of-data flags. If a request is
     * already running, it only ends the pull-to-refresh animation.
     */
    void onRefresh() {
        if (!loading) {
            page = 0;
            allLoaded = false;
            adapter.noMoreData = false;
            getData();
        } else {
            recyclerView.refreshComplete();
        }
    }

    void onLoadMoreItems() {
        if (!loading && !allLoaded) {
            getData();
        }
    }

    class DataHandler extends NativeJsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
            loading = false;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A `ret` other than 0 is treated as a failure with a null throwable. Any parsing
                // exception also goes to onFailure.
                if (response.getInt("ret") == 0) {
                    JSONObject serverData = response.getJSONObject("result");
                    int total = serverData.getInt("total_num");
                    // An empty result shows the no-data state and returns before `page` is
                    // incremented, so the next request is again for page 0.
                    if (total==0){
                        loadingLayout.onShow(getString(R.string.no_data), R.drawable.ic_star, true);
                        return;
                    }
                    // Flags the end when this page reaches the total. With total 45 and pageSize
                    // 20, page 0 gives 45 <= 20 (false), page 1 gives 45 <= 40 (false), and page 2
                    // gives 45 <= 60 (true), so load-more stops after the third page.
                    if (total <= (page + 1) * pageSize) {
                        adapter.noMoreData = true;
                        allLoaded = true;
                    }
                    List<VideoGiftSendInfo> videoGiftSendInfoList = VideoGiftSendInfo.paserJsonArray(serverData.getJSONArray("list"));
                    if (page == 0) {
                        giftList.clear();
                        giftList.addAll(videoGiftSendInfoList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The new rows begin after the header and the rows already shown. The
                        // inserted count is the growth of the adapter, so a footer that first
                        // appears with this page is included.
                        int startIndex = giftList.size() + 1;
                        int oldCount = adapter.getItemCount();
                        giftList.addAll(videoGiftSendInfoList);
                        adapter.notifyItemRangeInserted(startIndex, adapter.getItemCount() - oldCount);
                    }
                    recyclerView.refreshComplete();
                    page++;
                    loadingLayout.onHide();
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (Exception e) {
                onFailure(statusCode, headers, e, response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // The pull animation ends and the overlay is hidden whatever the page. After that, a
            // failure on the first page shows the retry overlay, whose click starts a refresh,
            // while a later page only shows the error message in a toast.
            recyclerView.refreshComplete();
            loadingLayout.onHide();
            String message = ErrorProcessor.getErrorMessage(VideoPresentGIftActivity.this, statusCode, throwable, errorResponse);
            if (page == 0) {
                loadingLayout.onShow(getString(R.string.error_load_data), R.drawable.ic_warning_gray, true);
            } else {
                Toast.makeText(VideoPresentGIftActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Adjusts the offset of the row at adapter position 0 and draws a divider line under rows.
     */
    class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        private int dividerHeight;
        private Paint dividerPaint;

        public VerticalSpaceItemDecoration(Context context) {
            this.context = context;
            dividerPaint = new Paint();
            dividerPaint.setColor(context.getResources().getColor(R.color.global_bg_gray));
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The row at adapter position 0 gets a negative top offset of 53.6dp converted to
            // pixels, which draws it that far above its normal place.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(parent.getContext(), 53.6F);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            final int width = parent.getWidth() - parent.getPaddingRight();

            // Stops before the last attached child, so the bottom-most visible view gets no
            // divider. Only children containing a `left_layout` view get one.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);
                if (child != null && child.findViewById(R.id.left_layout) != null) {
                    // The divider runs from 90dp from the left edge to the right padding edge. It
                    // covers the bottom `dividerHeight` pixels of the child.
                    c.drawRect(Tools.dpToPx(context, 90.0F), child.getBottom() - dividerHeight, width, child.getBottom(), dividerPaint);
                }
            }
        }
    }


}
