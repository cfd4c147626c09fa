/*
 * Header for a staging mall screen, showing quota and auth status text views above a horizontal
 * row of tappable goods-kind tabs. setTable builds the row once from a MallGoodsKinds result.
 * Tapping a tab nudges the row when the tab lies near either visible edge, then posts a
 * StagingMallTableClickEvent with its position on the default EventBus. A scroll listener keeps
 * the first and last visible positions that the tap handler reads.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.StagingMallTableClickEvent;
import com.lanririo.guimi.ui.widget.adapter.MallGoodsTableAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;

import org.greenrobot.eventbus.EventBus;

public class CsHeadView extends LinearLayout {
    private Context context;
    private TextView remainQuotaView;
    private TextView remainQuotaTitleView;
    private TextView allQuotaView;
    private TextView authStatusView;
    private RecyclerView stagingMallTable;

    MallGoodsTableAdapter goodsAdapter;
    /**
     * Becomes true only after a non-empty table is set, and later setTable calls are then ignored.
     * An empty result leaves it false, so a later call can still build the table.
     */
    boolean tableInitialized = false;
    public CsHeadView(Context context) {
        super(context);
        init(context);
    }

    public CsHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_cs_headview,this);
        remainQuotaView = (TextView)findViewById(R.id.lch_tv_remain_quota);
        remainQuotaTitleView = (TextView)findViewById(R.id.lch_tv_remain_quota_title);
        allQuotaView = (TextView)findViewById(R.id.lch_tv_all_quota);
        authStatusView = (TextView)findViewById(R.id.lch_tv_auth_status);
        stagingMallTable = (RecyclerView)findViewById(R.id.lch_staging_mall_table);
    }

    public void setTable(MallGoodsKinds kinds){
        if(!tableInitialized){
            int size = kinds.getResult().size();
            int tabWidth = 0;
            // More than four kinds use a fixed 70dp width and scroll. One to four kinds share the
            // screen width, so 3 kinds on a 1080px wide screen get 360px each. Zero kinds leave
            // the width at 0, which avoids dividing by zero.
            if(size>4){
                tabWidth = Tools.dpToPx(context,70.0F);
            }else if(size>0){
                tabWidth = Tools.getScreenSize(context).x / size;
            }

            LinearLayoutManager mgr = new LinearLayoutManager(context);
            mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
            goodsAdapter = new MallGoodsTableAdapter(kinds,tabWidth,context);
            goodsAdapter.setOnItemClickListener(new MallGoodsTableAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {

                    // scroll the tapped tab away from the edge so its neighbours stay visible
                    if (Math.abs(firstVisiblePosition - pos) < 2) {
                        // A tap within one position of the first visible tab scrolls 80dp to the
                        // left. For example, first 3 and pos 4 give a difference of 1.
                        stagingMallTable.scrollBy(-Tools.dpToPx(context, 80.0F), 0);
                    } else if (Math.abs(lastVisiblePosition - pos) < 2) {
                        stagingMallTable.scrollBy(Tools.dpToPx(context, 80.0F), 0);
                    }

                    EventBus.getDefault().post(new StagingMallTableClickEvent(pos));
                }
            });

            stagingMallTable.setLayoutManager(mgr);

            // Both positions start at 0 and are refreshed only here, so before the first scroll a
            // tap on tab 0 or 1 scrolls left.
            stagingMallTable.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
            stagingMallTable.setAdapter(goodsAdapter);

            if(size>0){
                tableInitialized = true;
            }
        }
    }

    /**
     * Written by the scroll listener in setTable and read by the tab click handler.
     */
    int firstVisiblePosition = 0;
    int lastVisiblePosition = 0;
    public interface OnHeadViewClickListener{
    }
}
