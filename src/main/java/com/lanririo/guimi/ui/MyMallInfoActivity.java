/*
 * Menu of mall shortcuts. One click handler serves the six entries and the title bar's back
 * button, opening the order list with a value from 0 to 3, the cart or the address manager.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;

/**
 * 我的商城信息：各状态的订单、购物车和收货地址入口
 */
public class MyMallInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mall_info);
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText(R.string.my_mall_info);
        getTitleBar().getLeftButton().setOnClickListener(this);
        int[] ids = {R.id.ammi_all_order, R.id.ammi_wait_pay, R.id.ammi_wait_send, R.id.ammi_wait_receive,
                R.id.ammi_cart, R.id.ammi_address};
        // Every id must exist in activity_my_mall_info, otherwise findViewById returns null and
        // the call throws.
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ammi_all_order:
                // The value follows the row order: 0 for all orders, then 1, 2 and 3 for the
                // wait-pay, wait-send and wait-receive rows.
                startActivity(MallOrderListActivity.buildIntent(this, 0));
                break;
            case R.id.ammi_wait_pay:
                startActivity(MallOrderListActivity.buildIntent(this, 1));
                break;
            case R.id.ammi_wait_send:
                startActivity(MallOrderListActivity.buildIntent(this, 2));
                break;
            case R.id.ammi_wait_receive:
                startActivity(MallOrderListActivity.buildIntent(this, 3));
                break;
            case R.id.ammi_cart:
                startActivity(ShoppingCartActivity.buildIntent(this));
                break;
            case R.id.ammi_address:
                startActivity(new Intent(this, AddressManageActivity.class));
                break;
            // Only the title bar's left button reaches this branch, so it closes the screen.
            default:
                finish();
                break;
        }
    }
}
