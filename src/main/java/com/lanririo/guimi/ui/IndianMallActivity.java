/*
 * Hosts IndianaMallFragment, created with an empty argument, in the ajga_content container of the
 * activity_join_group_apply layout. Its title bar's back button closes the screen and its right
 * icon opens MyMallInfoActivity.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.IndianaMallFragment;

public class IndianMallActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_apply);
        initTitleBar();
        // replace swaps out whatever the container holds, so recreating the activity does not
        // stack a second copy of the fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ajga_content, IndianaMallFragment.newInstance(""))
                .commit();
    }

    void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("许愿商城");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both the right button and the right icon are made visible; the icon is the one that gets
        // the click handler below.
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);

        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
        // let the right icon size itself to its content.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getTitleBar().getRightIcon()
                .getLayoutParams();
        params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getTitleBar().getRightIcon().setImageResource(R.drawable.icon_person_wishi_info);

        // The mall is not finished, so returning from MyMallInfoActivity lands back here.
        getTitleBar().getRightIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我的兑换信息
                Intent intent = new Intent(IndianMallActivity.this, MyMallInfoActivity.class);
                startActivity(intent);
            }
        });
    }

}
