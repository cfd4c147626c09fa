/*
 * Hosts the circle list fragment in the ajga_content container and sets up a title bar with a back
 * button and a write-post button. Tapping write first asks AccountHandler whether the user's info
 * is complete. If it is not, the handler's checkInfoComplete runs with this activity. If it is,
 * the post editor opens.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;

/**
 * 圈子
 */
public class CircleAllActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_apply);
        initTitleBar();
        // The layout's ajga_content container receives a new CircleAllFragment on each onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.ajga_content, CircleAllFragment.newInstance()).commit();
    }

    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText("圈子");
        // The right button and its icon are both made visible, and the icon is then set to the
        // write-feed drawable.
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightIcon().setImageResource(R.drawable.ic_write_feed);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(CircleAllActivity.this);
                }else{
                    startActivity(new Intent(CircleAllActivity.this, PostNewsGridActivity.class));
                }
            }
        });
    }
}
