/*
 * Shows one record list chosen by the "type" extra: 0 shows recharge records with a help link in
 * the title bar, and 1 shows exchange records, which the "isInviteRewardRecord" flag relabels.
 * initView adds or reuses the fragment under its fixed tag and shows it, and initTitleBar sets the
 * matching title; the left title button closes the screen.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.ExchangeRecordFragment;
import com.lanririo.guimi.ui.fragments.RechargeRecordFragment;

public class RechargeAndExchangeHistoryActivity extends BaseActionBarActivity implements View.OnClickListener {

    private LinearLayout tableLayout;

    private TextView rechargeTimeText;

    private RechargeRecordFragment rechargeRecordFragment;
    private ExchangeRecordFragment exchangeRecordFragment;

    /**
     * Only 0 and 1 are handled; any other value adds no fragment and leaves the title and header
     * label unset.
     */
    private int historyType = 0;
    private boolean inviteRewardRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);

        getDataFromIntent();

        initView();

        initTitleBar();

    }

    private void getDataFromIntent() {
        historyType = getIntent().getIntExtra("type", 0);
        // The field's initial value, false, is the default when the extra is absent.
        inviteRewardRecord = getIntent().getBooleanExtra("isInviteRewardRecord",inviteRewardRecord);
    }


    private void initView() {
        tableLayout = (LinearLayout) findViewById(R.id.arh_layout_table);
        // The header label is looked up inside the table layout and takes the time column name for
        // the chosen list.
        rechargeTimeText = (TextView) tableLayout.findViewById(R.id.lrhi_tv_recharge_time);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (historyType) {
            case 0:
                rechargeTimeText.setText(R.string.pay_time);
                rechargeRecordFragment = (RechargeRecordFragment) manager.findFragmentByTag("recharge_record");
                // Each case reuses the fragment restored under its tag after a configuration change
                // and only adds a fresh one when none exists, so one fragment sits in the container.
                if (rechargeRecordFragment == null) {
                    rechargeRecordFragment = RechargeRecordFragment.newInstance("recharge_record");
                    transaction.add(R.id.arh_layout_container, rechargeRecordFragment, "recharge_record");
                }
                transaction.show(rechargeRecordFragment).commit();
                break;
            case 1:
                if(!inviteRewardRecord)
                    rechargeTimeText.setText(R.string.exchange_time);
                else
                    rechargeTimeText.setText("提取时间");
                exchangeRecordFragment = (ExchangeRecordFragment) manager.findFragmentByTag("exchange_record");
                // The restore check is stored so that setInviteRewardRecord runs on both new and
                // restored fragments, between creation and adding.
                boolean restored = exchangeRecordFragment != null;
                if (!restored) {
                    exchangeRecordFragment = ExchangeRecordFragment.newInstance("exchange_record");
                }
                // A restored fragment also receives the flag from the current intent.
                exchangeRecordFragment.setInviteRewardRecord(inviteRewardRecord);
                if (!restored) {
                    transaction.add(R.id.arh_layout_container, exchangeRecordFragment, "exchange_record");
                }
                transaction.show(exchangeRecordFragment).commit();
                break;

        }
        
    }

    private void initTitleBar() {
        getTitleBar().display(2);

        switch (historyType) {
            case 0:
                getTitleBar().getTitleText().setText(R.string.pay_history);
                getTitleBar().getRightButton().setVisibility(View.VISIBLE);
                getTitleBar().getRightText().setVisibility(View.VISIBLE);
                getTitleBar().getRightText().setText(R.string.help);
                // The help button opens H5Activity with the help title and Define.rechargeHelpUrl
                // as extras; this is set up only for the recharge list.
                getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RechargeAndExchangeHistoryActivity.this, H5Activity.class);
                        intent.putExtra("title", getString(R.string.help));
                        intent.putExtra("to_url", Define.rechargeHelpUrl);
                        startActivity(intent);
                    }
                });
                break;
            case 1:
                if(!inviteRewardRecord)
                    getTitleBar().getTitleText().setText(R.string.exchange_history);
                else
                    getTitleBar().getTitleText().setText("提取记录");
                break;

        }

        getTitleBar().getLeftButton().setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the left title button is handled here; it closes the activity.
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }

}
