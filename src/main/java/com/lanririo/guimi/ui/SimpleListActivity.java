/*
 * Hosts one list fragment chosen by the "list_type" extra under a title bar whose text comes from
 * the "title" extra; buildIntent fills both extras.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.BuyRecordsFragment;

/**
 * 按类型显示一个列表页，标题由启动方给出。类型 1：购买记录
 */
public class SimpleListActivity extends BaseActionBarActivity {
    public static final int TYPE_BUY_RECORDS = 1;

    public static Intent buildIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, SimpleListActivity.class);
        intent.putExtra("list_type", type);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_records);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(getIntent().getStringExtra("title"));
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left title-bar button simply closes the screen.
                finish();
            }
        });
        Fragment fragment;
        // A missing extra and any unknown type both end up with the buy-records list.
        switch (getIntent().getIntExtra("list_type", TYPE_BUY_RECORDS)) {
            case TYPE_BUY_RECORDS:
            default:
                fragment = BuyRecordsFragment.newInstance();
                break;
        }
        // After recreation the fragment manager restores the earlier fragment, so the new one is
        // only added on a fresh start; adding it again would stack two lists in
        // abr_layout_container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.abr_layout_container, fragment).commit();
        }
    }
}
