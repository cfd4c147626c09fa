/*
 * Hosts WishCodeListFragment for the goods_fight_id passed in the intent, placed in the
 * ajml_content container of the group member list layout, under a title bar whose left button
 * closes the screen.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.WishCodeListFragment;

public class WishCodeListActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        initTitleBar();

        // replace rather than add, so a recreated activity swaps in a fresh fragment instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.ajml_content,
                WishCodeListFragment.newInstance(getIntent().getStringExtra("goods_fight_id"))).commit();

    }

    public void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("我的许愿码");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
