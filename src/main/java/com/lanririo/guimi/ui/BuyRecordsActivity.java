/*
 * Shows the purchase history by placing BuyRecordsFragment in a screen whose title-bar left button
 * finishes it.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.BuyRecordsFragment;

public class BuyRecordsActivity extends BaseActionBarActivity {

    private BuyRecordsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_records);

        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.buy_records);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and no second copy is stacked.
        fragment = (BuyRecordsFragment) getSupportFragmentManager().findFragmentById(R.id.abr_layout_container);
        if (fragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = BuyRecordsFragment.newInstance();
        ft.add(R.id.abr_layout_container, fragment);
        ft.show(fragment).commit();
    }
}
