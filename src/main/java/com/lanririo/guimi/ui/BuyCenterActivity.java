/*
 * Hosts BuyCenterFragment in a titled screen whose right title-bar button opens BuyRecordsActivity
 * and whose left button finishes it.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.BuyCenterFragment;

public class BuyCenterActivity extends BaseActionBarActivity{

    private BuyCenterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_center);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getTitleText().setText("购买中心");
        getTitleBar().getRightText().setText("购买记录");
        // Each tap starts a new BuyRecordsActivity while this screen stays on the back stack.
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuyCenterActivity.this, BuyRecordsActivity.class);
                startActivity(intent);
            }
        });
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // The fragment is added in code only when the container holds none; a recreated activity
        // reuses the copy restored by the fragment manager.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.abc_layout_container);
        // The check uses instanceof, so if a fragment of another type occupies the container, a
        // new BuyCenterFragment is still added.
        if (existing instanceof BuyCenterFragment) {
            fragment = (BuyCenterFragment) existing;
            return;
        }
        // On first creation the fragment is added and shown in one transaction; commit schedules
        // the transaction rather than running it at once.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        fragment = BuyCenterFragment.newInstance();
        ft.add(R.id.abc_layout_container, fragment);
        ft.show(fragment).commit();
    }
}
