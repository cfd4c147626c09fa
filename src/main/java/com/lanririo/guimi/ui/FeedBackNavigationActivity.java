/*
 * Lists feedback categories (page type 0) or report reasons (page type 1) and opens
 * PostNewsGridActivity with the matching operation and post type for the tapped row. The page type
 * and the reported user's number are read from the intent first, since the title bar, the list
 * items and the click handling all branch on that value. Feedback mode also shows a right
 * title-bar button that opens the feedback record list.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.adapter.FeedBackNavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈导航页（如果是反馈，pageType==0,举报pageType==1）
 */
public class FeedBackNavigationActivity extends BaseActionBarActivity implements View.OnClickListener{

    RecyclerView recyclerView;
    /**
     * Passed on to the post screen in both modes; getStringExtra replaces this default with null
     * when the extra is missing.
     */
    private String reportedAiaiNum = "";
    private int pageType = 0;//0：反馈，1，举报
    private List<String> items = new ArrayList<>();

    /**
     * Builds an intent that opens this screen in report mode for the given user number.
     */
    public static Intent buildReportIntent(Context context, String aiaiNum) {
        Intent intent = new Intent(context, FeedBackNavigationActivity.class);
        intent.putExtra("page_type", 1);
        intent.putExtra("be_reported_aiainum", aiaiNum);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_navigation);
        // Must run first, because every following step branches on pageType.
        getDataFromIntent();
        initTitleBar();
        initView();
        initEvent();
    }

    void getDataFromIntent(){
        Intent intent = getIntent();
        if(null == intent){
            pageType = 0;
        }else{
            pageType = intent.getIntExtra("page_type", 0);
            reportedAiaiNum = intent.getStringExtra("be_reported_aiainum");
        }
    }

    private void initTitleBar(){
        getTitleBar().display(2);
        if(pageType == 0){
            getTitleBar().getTitleText().setText(R.string.feedback);
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setText("反馈记录");
        }else if(pageType == 1){
            getTitleBar().getTitleText().setText(R.string.report);
        }
    }

    private void initView(){
        recyclerView = (RecyclerView) findViewById(R.id.afn_recyclerview);
        // Any page type other than 0 or 1 leaves the list empty.
        items.clear();
        if(pageType == 0){
            items.add(getString(R.string.feedback_app));
            items.add(getString(R.string.feed_back_normal));
            items.add(getString(R.string.feed_back_other));
        }else if(pageType == 1){
            items.add(getString(R.string.porn));
            items.add(getString(R.string.ad));
            items.add(getString(R.string.fraud));
            items.add(getString(R.string.Illegal));
            items.add(getString(R.string.politically));
        }
        FeedBackNavigationAdapter adapter = new FeedBackNavigationAdapter(items, this);
        adapter.setOnItemClickListener(new FeedBackNavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onItemClickEvent(position);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent(){
        getTitleBar().getLeftButton().setOnClickListener(this);
        if(pageType == 0){
            // The record button is only wired in feedback mode, matching its visibility set in
            // initTitleBar.
            getTitleBar().getRightButton().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            case R.id.right_view:
                startActivity(new Intent(this, FeedBackRecordActivity.class));
                break;
            default:
                break;
        }
    }

    void onItemClickEvent(int position){
        if(pageType == 0){//反馈
            int postType;
            // Positions follow the order the items were added in initView, so the second feedback
            // row maps to TYPE_REPORT; unknown positions fall back to app feedback.
            switch (position){
                case 0:
                    postType = PostNewsGridActivity.TYPE_APP_FEEDBACK;
                    break;
                case 1:
                    postType = PostNewsGridActivity.TYPE_REPORT;
                    break;
                case 2:
                    postType = PostNewsGridActivity.TYPE_OTHER_FEEDBACK;
                    break;
                default:
                    postType = PostNewsGridActivity.TYPE_APP_FEEDBACK;
                    break;
            }
            startActivity(PostNewsGridActivity.buildIntent(this, PostNewsGridActivity.OPERATE_FEEDBACK, postType, reportedAiaiNum));
        }else if(pageType == 1){//举报，position从0开始，类型从6开始
            // Report reasons map to post types from 6 upward in list order, so the third reason at
            // position 2 becomes type 8.
            startActivity(PostNewsGridActivity.buildIntent(this, PostNewsGridActivity.OPERATE_REPORT, 6 + position, reportedAiaiNum));
        }
    }
}
