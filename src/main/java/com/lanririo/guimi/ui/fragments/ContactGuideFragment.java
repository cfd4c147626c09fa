/*
 * Shows a fixed three-row menu (my follows, my fans, blacklist) in a RecyclerView, with no network
 * request. initListData builds one ContactGuideInfo per row, with a res-scheme URI for its
 * drawable and a mode of 0, 1 or 2. initData wraps the rows in ContactGuideIntermediary and the
 * endless-loading adapter and wires the parent fragment's scroll callbacks. It also turns off
 * pull-to-refresh and hides the loading layout right away. VerticalSpaceItemDeceration shifts only
 * the first row.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.ContactGuideIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.ContactGuideInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactGuideFragment extends BaseFragment {
    ObservableRecyclerVIew recyclerView;
    LoadingLayout loadingLayout;

    LinearLayoutManager layoutManager;
    RecycleViewAdapterEndlessLoading endlessAdapter;
    ContactGuideIntermediary intermediary;


    private boolean dataLoaded = false;
    private boolean noMoreData = false;
    List<ContactGuideInfo> guideInfos = new ArrayList<>();

    public static ContactGuideFragment newInstance(String param1) {
        return new ContactGuideFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.base_list_recycler_view,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData uses recyclerView and loadingLayout.
        initView(view);
        initData();
    }

    void initView(View view) {
        recyclerView = (ObservableRecyclerVIew) view.findViewById(R.id.scroll);
        //关闭item变化动画
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
    }

    void initData() {
        // Rows are added before the intermediary is built, so the first layout already shows all
        // three.
        initListData();

        layoutManager = new LinearLayoutManager(getContext());
        intermediary = new ContactGuideIntermediary(guideInfos);
        endlessAdapter = new RecycleViewAdapterEndlessLoading(layoutManager, intermediary, getActivity());
        endlessAdapter.setmRecycleView(recyclerView);


        recyclerView.setAdapter(endlessAdapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The parent fragment must be a BaseObserverScrollFragment, or this cast fails.
        recyclerView.setScrollViewCallbacks((BaseObserverScrollFragment) getParentFragment());
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItemPosition;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisibleItemPosition >= totalItemCount - 1 && !dataLoaded && totalItemCount > 10&&!noMoreData) {
                }
            }
        });
        // The three rows are fixed, so pull-to-refresh is switched off and the loading layout is
        // hidden at once.
        recyclerView.setRefreshable(false);

        recyclerView.addItemDecoration(new VerticalSpaceItemDeceration(getContext()));
        loadingLayout.onHide();



    }
    void initListData(){
        ContactGuideInfo attentionInfo = new ContactGuideInfo();
        // The drawable's numeric resource id becomes the path of a res-scheme URI, so the icon is
        // carried as a Uri rather than an int.
        attentionInfo.uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_contact_guide_attetion)).build();
        attentionInfo.txt = "我的关注";
        // Modes 0, 1 and 2 tag the rows in list order: follows, fans, blacklist.
        attentionInfo.mode = 0;
        guideInfos.add(attentionInfo);
        ContactGuideInfo fansInfo = new ContactGuideInfo();
        fansInfo.uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_contact_guide_fance)).build();
        fansInfo.txt = "我的粉丝";
        fansInfo.mode = 1;
        guideInfos.add(fansInfo);
        ContactGuideInfo blackListInfo = new ContactGuideInfo();
        blackListInfo.uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.ic_contact_guide_black_list)).build();
        blackListInfo.txt = "黑名单";
        blackListInfo.mode = 2;
        guideInfos.add(blackListInfo);
    }

    public static class VerticalSpaceItemDeceration extends RecyclerView.ItemDecoration {
        Context context;
        private Paint dividerPaint;
        private int dividerHeight;

        public VerticalSpaceItemDeceration(Context context) {
            this.context = context;
            dividerPaint = new Paint();
            dividerPaint.setColor(context.getResources().getColor(R.color.global_bg_gray));
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.divider_height);
        }

        /**
         * Only adapter position 0 gets an offset. Both checks match it and the later assignment
         * wins, so the first row ends with a top inset of minus 54dp, which pulls it upward, while
         * every other row keeps zero insets.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = Tools.dpToPx(view.getContext(), -3.0F);

            }
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(context, 54.0F);
            }


        }

    }
}
