/*
 * Shows a paged, two-column grid of mall goods for one selected category, with a cart badge and
 * pull-to-refresh. onCreate builds the list, then initData loads the category list; its success
 * stores the categories and requests page 0 of the first category. Three triggers then go through
 * getGoodsDataByClass with pageIndex as shared state: pull-to-refresh and EventBus category clicks
 * reset it to 0, and scrolling to the end raises it by one. Each response either replaces the rows
 * (page 0) or appends them, and then sets noMoreData from the server's total.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.StagingMallTableClickEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshRecycleView;
import com.lanririo.guimi.ui.widget.adapter.StagingMallIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered with EventBus from onCreate until onDestroy, so category clicks arrive through
 * onStagingMallTableClick.
 */
public class StagingMallActivity extends BaseActionBarActivity {

    @BindView(R.id.asm_img_shopping_cart)
    ImageView asmImgShoppingCart;

    /**
     * Cart count badge; its text, background and visibility are set again on every onResume.
     */
    TextView cartCountView;

    private PullToRefreshRecycleView pullRefreshView;
    private RecyclerView tableView;
    private GridLayoutManager layoutManager;
    private RecycleViewAdapterEndlessLoading adapter;
    private StagingMallIntermediary intermediary;

    /**
     * The same list instance is handed to the intermediary, so it must be cleared or extended
     * before the matching adapter notification.
     */
    private List<StagingMallGoodsList.ResultBean.ListBean> goodsList = new ArrayList<>();
    /**
     * Null until the category request succeeds; getGoodsDataByClass will not send a request while
     * it is null.
     */
    MallGoodsKinds goodsKinds;

    boolean noMoreData = true;

    /** True while a page requested by scrolling has not yet returned. */
    private boolean loadingMore = false;

    boolean categoryHeaderShown = false;
    boolean goodsKindsLoaded = false;

    /**
     * Zero-based page number sent with each goods request; page 0 also means the shown rows are
     * replaced.
     */
    private int pageIndex = 0;
    /**
     * Index into goodsKinds.getResult(), used to choose the cat_id that is requested.
     */
    private int selectedKindIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staging_mall);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initActionBar();
        cartCountView = (TextView) findViewById(R.id.asm_tv_staging_mall_shopping_cart_number);
        pullRefreshView = (PullToRefreshRecycleView) findViewById(R.id.asm_recycle_view);
        cartCountView = (TextView) findViewById(R.id.asm_tv_staging_mall_shopping_cart_number);
        initListView();
        asmImgShoppingCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShoppingCartActivity.buildIntent(StagingMallActivity.this));
            }
        });
        initData();
    }


    /**
     * 初始化ListView相关事件
     */
    void initListView() {
        // Positions 0 and 1 sit before the goods rows: position 1 is the one refreshed when
        // categories arrive, and goods start at 2.
        intermediary = new StagingMallIntermediary(this, goodsList);
        tableView = intermediary.getTableView();
        layoutManager = new GridLayoutManager(this, 2);
        adapter = new RecycleViewAdapterEndlessLoading(layoutManager, intermediary, this);
        adapter.setExtHeader(1);
        adapter.setmRecycleView(pullRefreshView);
        pullRefreshView.setLayoutManager(layoutManager);
        pullRefreshView.setAdapter(adapter);
        pullRefreshView.addItemDecoration(new StagingMallItemDecoration(this));
        pullRefreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        pullRefreshView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last item is fully visible. An in-flight flag is
                // kept, so repeated scroll events before the response arrives raise pageIndex
                // only once.
                if (!noMoreData && !loadingMore) {
                    // For example, with getItemCount() of 23 the next page is requested once
                    // position 22 is fully visible.
                    GridLayoutManager layoutManager = (GridLayoutManager) pullRefreshView.getLayoutManager();
                    int lastCompleteShow = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (lastCompleteShow >= layoutManager.getItemCount() - 1) {
                        loadingMore = true;
                        pageIndex++;
                        getGoodsDataByClass();
                    }
                }
            }
        });


        // Zero durations make the bulk remove and insert notifications take effect at once.
        // Turning off change animations stops notifyItemChanged(1) from cross-fading the category
        // header.
        pullRefreshView.getItemAnimator().setAddDuration(0);
        pullRefreshView.getItemAnimator().setChangeDuration(0);
        pullRefreshView.getItemAnimator().setMoveDuration(0);
        pullRefreshView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) pullRefreshView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    /**
     * 初始化标题栏事件
     */
    void initActionBar() {
        getTitleBar().display(10);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText("\u5206\u671f\u5546\u57ce");

        getTitleBar().getRightIcon().setImageResource(R.drawable.ic_my_mall_info);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StagingMallActivity.this, MyMallInfoActivity.class));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        /** 购物车红点 */
        if (AccountHandler.getInstance().getShoppingCartCount() > 0) {
            if (AccountHandler.getInstance().getShoppingCartCount() > 9) {
                cartCountView.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
            } else {
                cartCountView.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
            }
            cartCountView.setText("" + (AccountHandler.getInstance().getShoppingCartCount()));
            cartCountView.setVisibility(View.VISIBLE);
        } else {
            cartCountView.setVisibility(View.GONE);
        }
    }



    void initData() {
        getGoodsKinds();
    }

    void onRefresh() {
        pageIndex = 0;
        getGoodsDataByClass();
    }

    /**
     * 通过商品分类获取商品列表
     */
    void getGoodsDataByClass() {
        // With no categories there is no cat_id to send. Confirming the prompt closes the
        // activity, and cancelling leaves the page as it is.
        if (goodsKinds == null) {
            NoteDialogUtils.showPromptDialog(this, "\u6570\u636e\u4e22\u5931\uff0c\u8bf7\u9000\u51fa\u5f53\u524d\u9875\u9762\u91cd\u8bd5", new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onConfirmClick() {
                    finish();
                }

                @Override
                public void onCancelClick() {

                }
            });
            return;
        }
        MallServiceApi api = new MallServiceApi();
        // Asks for 20 items of the selected category's cat_id at pageIndex; selectedKindIndex must
        // lie within the category list.
        api.getGoodsListByClass("" + goodsKinds.getResult().get(selectedKindIndex).getCat_id(), pageIndex, 20,
                new NetSubscriber<StagingMallGoodsList>(false) {
                    @Override
                    public void onSuccess(StagingMallGoodsList data) {
                        // Cleared first so a later scroll can ask for the next page, and the pull
                        // indicator is stopped whatever the response holds.
                        loadingMore = false;
                        pullRefreshView.refreshComplete();
                        int countNum = data.getResult().getCount_num();
                        if (pageIndex == 0) {
                            //刷新
                            int count = adapter.getItemCount() - 2;
                            goodsList.clear();
                            adapter.notifyItemRangeRemoved(2, count);
                        }
                        if (data.getResult().getList().size() == 0) {
                            adapter.setNoMoreData(true);
                            noMoreData = true;
                        } else {
                            // New rows go after the two headers and the rows already shown, ahead
                            // of the loading footer. The inserted count is the growth of the
                            // adapter, so a footer that first appears with this page is included.
                            int startIndex = goodsList.size() + 2;
                            // Example: with 20 rows shown, insertion starts at position 22.
                            int oldCount = adapter.getItemCount();
                            goodsList.addAll(data.getResult().getList());
                            adapter.notifyItemRangeInserted(startIndex, adapter.getItemCount() - oldCount);
                        }
                        // Example with a total of 45: pages of 20 give 20, then 40, so more is
                        // allowed; the third page reaches 45 and stops further loading.
                        if (goodsList.size() >= countNum) {
                            adapter.setNoMoreData(true);
                            noMoreData = true;
                        } else {
                            adapter.setNoMoreData(false);
                            noMoreData = false;
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // Both failure paths release the in-flight flag and the pull indicator, so
                        // another pull or scroll can send a request.
                        loadingMore = false;
                        pullRefreshView.refreshComplete();
                        Toast.makeText(StagingMallActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        loadingMore = false;
                        pullRefreshView.refreshComplete();
                        Toast.makeText(StagingMallActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }


    /**
     * 获取商品分类
     */
    void getGoodsKinds() {
        MallServiceApi api = new MallServiceApi();
        api.getMallGoodsKinds(new NetSubscriber<MallGoodsKinds>(false) {
            @Override
            public void onSuccess(MallGoodsKinds mallGoodsKinds) {
                // Stored and passed to the intermediary before the goods request, because
                // getGoodsDataByClass reads goodsKinds.
                goodsKindsLoaded = true;
                goodsKinds = mallGoodsKinds;
                intermediary.setGoodsKinds(goodsKinds);
                // Position 1 is refreshed only when categoryHeaderShown is set; otherwise the
                // header takes the categories when it is next bound.
                if (categoryHeaderShown) {
                    adapter.notifyItemChanged(1);
                }
                getGoodsDataByClass();
            }

            @Override
            public void onFailed(String message) {
                goodsKindsLoaded = true;
                if (categoryHeaderShown) {
                    adapter.notifyItemChanged(1);
                }
            }

            @Override
            public void onFailed(Throwable ex) {

            }
        });
    }


    /**
     * RecycleView 间隔事件
     */
    class StagingMallItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;

        public StagingMallItemDecoration(Context context) {
            this.context = context;
        }

        /**
         * Every item starts from zero insets, and the case below adds 1dp gaps for view type 7898.
         * In the two-column grid, an even position gets only a top gap, and an odd position also
         * gets a left gap. For example, position 2 gets top 1dp and position 3 gets top and left
         * 1dp.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
            int pos = parent.getChildAdapterPosition(view);
            int type = parent.getAdapter().getItemViewType(pos);
            switch (type) {
                case 7898:
                    if (pos % 2 == 0) {
                        outRect.left = 0;
                        outRect.top = Tools.dpToPx(context, 1);
                    } else {
                        outRect.left = Tools.dpToPx(context, 1);
                        outRect.top = Tools.dpToPx(context, 1);
                    }
                    break;
                default:
                    break;
            }
            // Position 0 gets a negative top inset of 53dp, which pulls it up over the space above
            // it.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(context, 53);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it EventBus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStagingMallTableClick(StagingMallTableClickEvent event) {
        // Going back to page 0 makes the success handler clear the previous category's rows before
        // the new ones are added.
        pageIndex = 0;
        selectedKindIndex = event.position;
        getGoodsDataByClass();
    }


    public static boolean isForeground = false;

}
