/*
 * Shows mall orders filtered by an integer type passed in the intent. The type picks the title (0
 * all, 1 awaiting payment, 2 awaiting shipment, 3 awaiting receipt) and goes to
 * MallOrderListFragment. The fragment is placed in the amol_fragment container.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.MallOrderListFragment;
import com.lanririo.guimi.ui.widget.TitleBar;

/**
 * 商城全部订单，待付款订单，待发货订单，待收货订单页面
 */

public class MallOrderListActivity extends BaseActionBarActivity {
    private int orderType;

    /**
     * The caller's type goes both to the title switch and to the fragment.
     */
    public static Intent buildIntent(Context context, int type) {
        Intent intent = new Intent(context, MallOrderListActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_list);

        getDataFromIntent();
        initTitleBar();
        // replace puts a fresh fragment for orderType into the container each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.amol_fragment,
                MallOrderListFragment.buildFragment(orderType), "").commit();

    }

    void getDataFromIntent() {
        // With no "type" extra, this falls back to 0, the all-orders view.
        orderType = getIntent().getIntExtra("type", 0);
    }

    void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(2);
        String title = "";
        // A type outside 0 to 3 leaves the title empty, while the fragment still gets that value.
        switch (orderType) {
            case 0:
                title = getResources().getString(R.string.mall_all_order);
                break;
            case 1:
                title = getResources().getString(R.string.mall_wait_pay_order);
                break;
            case 2:
                title = getResources().getString(R.string.mall_wait_send_goods_order);
                break;
            case 3:
                title = getResources().getString(R.string.mall_wait_receive_goods_order);
                break;
        }
        titleBar.getTitleText().setText(title);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
