/*
 * Shows a paged list of treasure items in a recycler view, two items to a row, and asks for
 * another page when the user scrolls to the bottom. The paging state is held in page, loading and
 * allLoaded. onRefresh resets to page 0 and onLastItemVisible moves on one page, and each sets
 * loading before calling getData, so a second call is refused while loading is true.
 * WishPoolHandler parses a JSON reply, clears both lists on page 0, adds the parsed items to
 * treasureInfos and pairs them into groupedTreasures, which the intermediary adapter reads through
 * the endless-loading adapter. When scrolling stops with the first item fully visible, a
 * MallCategoryExpandEvent is posted on the EventBus.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.MallCategoryExpandEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.TreasureProcessor;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.TreasuerAdapterIntermidiary;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.TreasureInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryMallFragment extends BaseFragment {
    private ObservableRecyclerVIew recyclerView;
    View rootView;
    private List<TreasureInfo> treasureInfos;
    /**
     * Rows of up to two items. initData hands this same list object to the intermediary adapter,
     * so it is cleared and refilled in place rather than replaced.
     */
    private List<List<TreasureInfo>> groupedTreasures;
    RecycleViewAdapterEndlessLoading endlessAdapter;
    TreasuerAdapterIntermidiary intermediaryAdapter;
    private TreasureProcessor treasureProcessor;
    /**
     * Zero-based page index. Together with pageSize it gives the number of items loaded so far,
     * pageSize*(page+1), in the allLoaded check.
     */
    private int page;
    private boolean allLoaded = false;
    private boolean loading = false;
    private int pageSize = 20;
    LinearLayoutManager layoutManager;

    public static CategoryMallFragment newInstance() {
        return new CategoryMallFragment();
    }

    public ObservableRecyclerVIew getmRecyclerView() {
        return recyclerView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_category_mall, null);
        // initData must run before initView, because initView passes intermediaryAdapter, which
        // initData creates, to the endless adapter.
        initData();
        initView();
        return rootView;
    }

    void initView() {
        recyclerView = (ObservableRecyclerVIew) rootView.findViewById(R.id.scroll);
        recyclerView.setRefreshable(false);
        layoutManager = new LinearLayoutManager(getContext());
        endlessAdapter = new RecycleViewAdapterEndlessLoading(layoutManager, intermediaryAdapter, getActivity());
        endlessAdapter.setmRecycleView(recyclerView);
        endlessAdapter.noMoreData=false;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(endlessAdapter);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(getActivity()));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                // This is true when the last fully visible position is the last adapter position.
                // For example, with 12 items and item 11 fully visible, 11 >= 11 holds.
                boolean needAddMore = (lastVisibleItem >= totalItemCount - 1);

                // totalItemCount>10 stops a list of ten or fewer adapter items from asking for
                // more. The loading and allLoaded checks block repeat requests while one is
                // running and after the end is reached.
                if (needAddMore
                        && loading == false &&
                        totalItemCount>10 &&
                        allLoaded==false) {
                    onLastItemVisible();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Reads the layoutManager field, which is the same manager set on the view in
                    // initView.
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    Log.i("onScrollStateChanged", firstItemPosition + "");
                    //在最上面时才出现展开分类页
                    if(firstItemPosition==0) {
                        EventBus.getDefault().post(new MallCategoryExpandEvent());
                    }
                }
            }
        });
        // Starts loading page 0 once the list view is wired up.
        onRefresh();
    }

    void initData() {
        page = 0;
        treasureProcessor = new TreasureProcessor(getActivity());
        groupedTreasures = new ArrayList<List<TreasureInfo>>();
        treasureInfos = new ArrayList<>();
        intermediaryAdapter = new TreasuerAdapterIntermidiary(groupedTreasures, getContext());
    }

    /**
     * 滑到底部刷新
     */
    public void onLastItemVisible() {
        if (!loading && allLoaded==false) {
            // page goes up before the request. If the load fails, onShowErrorMsg(msg, icon) steps
            // it back, so the same page is asked for again on the next scroll.
            page++;
            loading = true;
            getData();
        }
    }

    /**
     * 顶部刷新
     */
    public void onRefresh() {
        if (!loading ) {
            // allLoaded is cleared so that a refresh can page forward again after the end was
            // reached earlier.
            allLoaded = false;
            page = 0;
            loading = true;
            getData();
        }
    }


    private void getData() {

    }

    private void onShowErrorMsg(String msg, int icon) {
        // Undoes the page++ from onLastItemVisible. For example, a failure on page 3 leaves page
        // at 2, and the next scroll asks for page 3 again. page 0 stays at 0.
        if (page > 0) {
            page--;
        }
        onShowErrorMsg(msg, true, icon, true);
    }

    /**
     * Shows str as a short toast only when isError is true.
     */
    protected void onShowErrorMsg(String str, boolean isError, int color, boolean showWarn) {
        if (isError) {
            Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
        }

    }

    //个人祝福池
    class WishPoolHandler extends JsonHttpResponseHandler {
        CategoryMallFragment fragment = CategoryMallFragment.this;


        @Override
        public void onStart() {
            super.onStart();
            // loading is also set here, so a request started through this handler blocks both
            // scroll loading and refresh.
            fragment.loading = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jObj) {
            super.onSuccess(statusCode, headers, jObj);
            try {
                int i = jObj.getInt("ret");
                // A ret of 0 means success. Any other value is turned into a message by
                // ErrorProcessor and shown as an error.
                if (i == 0) {

                    int count = jObj.optJSONObject("result").optInt("count_num");
                    // On page 0 (a refresh), the scroll to the top is posted so it runs after
                    // pending layout, and both lists are emptied before the new items are
                    // appended.
                    if (fragment.page == 0) {

                        fragment.recyclerView.clearFocus();
                        fragment.recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.recyclerView.scrollToPosition(0);
                            }
                        });

                        fragment.treasureInfos.clear();
                        fragment.groupedTreasures.clear();
                    }
                    // Worked example: with pageSize 20, page 2 and count 55, 20*3=60 >= 55, so
                    // allLoaded is set and the adapter is told there is no more data. With count
                    // 61 the list stays open for another page.
                    if ((fragment.pageSize * (fragment.page + 1) >= count)) {
                        fragment.allLoaded = true;
                        fragment.endlessAdapter.noMoreData = true;
                    } else {
                        fragment.endlessAdapter.noMoreData = false;
                    }
                    JSONArray jArray = jObj.optJSONObject("result").optJSONArray("list");
                    List<TreasureInfo> treasureInfos = TreasureInfo.parsrListInfo(jArray);
                    fragment.treasureInfos.addAll(treasureInfos);
                    // Only the newly parsed items are paired, so a row never mixes two pages. An
                    // odd-sized page ends with a one-item row.
                    fragment.dividerList(treasureInfos);
                    // An empty page shows a warning, and onShowErrorMsg steps page back.
                    if (treasureInfos.size() > 0) {
                        fragment.endlessAdapter.notifyDataSetChanged();
                    } else {
                        fragment.onShowErrorMsg("无夺宝信息", R.drawable.ic_warning_gray);
                    }
                } else {
                    fragment.onShowErrorMsg(ErrorProcessor.getErrorMessage(fragment.getActivity(), jObj), R.drawable.ic_warning_gray);
                }
            } catch (Exception e) {
                e.printStackTrace();
                fragment.onShowErrorMsg(fragment.getString(R.string.error_data_error), R.drawable.ic_warning_gray);
            }
            // Runs after the success, error-code and exception paths alike, so loading is always
            // cleared and the next scroll can load again.
            fragment.recyclerView.refreshComplete();
            fragment.loading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The failure path also clears loading, and it steps page back through onShowErrorMsg.
            fragment.recyclerView.refreshComplete();
            String msg = ErrorProcessor.getErrorMessage(fragment.getActivity(), errorResponse);
            fragment.onShowErrorMsg(msg, R.drawable.ic_warning_gray);
            fragment.loading = false;
        }

    }

    /**
     * Gives only adapter position 0 a negative top offset of 54dp, which pulls the first item up
     * by that much. Every other item keeps the default offsets.
     */
    class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        Context context;

        public VerticalSpaceItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0)
                outRect.top = -Tools.dpToPx(context, 54.0F);
        }
    }


    /**
     * Walks the list in steps of two. For the second slot, get throws IndexOutOfBoundsException
     * when i+1 is past the end, and the break ends that row. For example, 5 items give [0,1],
     * [2,3] and [4]. An empty list adds nothing.
     */
    private void dividerList(List<TreasureInfo> treasureInfos) {
        if (treasureInfos.size() > 0) {
            for (int i = 0; i < treasureInfos.size(); i += 2) {
                List<TreasureInfo> list = new ArrayList<>();
                for (int j = 0; j < 2; j++) {
                    try {
                        list.add(treasureInfos.get(i + j));
                    } catch (Exception e) {
                        break;
                    }
                }
                groupedTreasures.add(list);
            }
        }
    }
}
