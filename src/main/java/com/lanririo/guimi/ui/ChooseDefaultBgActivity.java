/*
 * Lets the user pick a default chat background from a three-column grid. The intent supplies
 * chat_background and current_bg, and both are handed to the adapter along with this activity as
 * its choose listener. When the adapter calls OnChooseEvent, the activity closes. The title bar's
 * left button also closes it. An item decoration adds a gap of 5 dp, converted through
 * Tools.dpToPx, below each cell.
 */
package com.lanririo.guimi.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.ChooseDefaultBgAdapter;
import com.lanririo.guimi.util.Tools;

/**
 * description: 选择背景
 */

public class ChooseDefaultBgActivity extends BaseActionBarActivity implements View.OnClickListener,ChooseDefaultBgAdapter.OnChooseEventListener {
   String currentBg;
   String chatBackground;
    ChooseDefaultBgAdapter adapter;
   RecyclerView rv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_default_bg);
        // The intent must be read before initView, because initView passes both values to the
        // adapter.
        getDataFromIntent();
        initTitleBar();
        initView();
    }

    void getDataFromIntent() {
        chatBackground = getIntent().getStringExtra("chat_background");
        currentBg = getIntent().getStringExtra("current_bg");
        // A missing current_bg becomes an empty string, so the adapter never receives null for it,
        // while chatBackground may still be null.
        if (currentBg == null)
            currentBg = "";
    }
    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("选择背景");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }
    void initView() {
        rv=(RecyclerView)findViewById(R.id.acd_recycle_view);
        rv.setLayoutManager(new GridLayoutManager(this,3));
        adapter=new ChooseDefaultBgAdapter(this,chatBackground,this,currentBg);
        rv.addItemDecoration(new SpaceItemDecoration(Tools.dpToPx(this,5.0F)));
        rv.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }
    @Override
    public void OnChooseEvent() {
        finish();
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space= space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so rows are spaced apart but columns get no
            // horizontal gap.
            outRect.bottom=space;
        }
    }
}
