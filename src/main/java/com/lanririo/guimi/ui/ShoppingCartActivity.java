/*
 * Hosts a ShoppingCartFragment above a bottom bar with a select-all checkbox, a total-price label
 * and a buy button. Totals reach the bar from two sources: UpdateShoppingCartEvent posts on the
 * default EventBus, which the activity listens to from onCreate to onDestroy, and the reply to the
 * select-all request. Both pass through update(), which stores the price text that the buy button
 * later parses. Buying calls confirmGoodsOrder and opens the order confirmation screen, and a
 * layout listener makes the fragment submit an edited quantity when the soft keyboard closes.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.UpdateShoppingCartEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.fragments.ShoppingCartFragment;
import com.lanririo.guimi.ui.widget.adapter.ShoppingCartAdapter;
import com.lanririo.guimi.util.NoteDialogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;
import com.lanririo.guimi.vo.gson.UpdateShoppintCartResponseInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShoppingCartActivity extends BaseActionBarActivity  implements View.OnClickListener {
    public static Intent buildIntent(Context context) {
        return new Intent(context, ShoppingCartActivity.class);
    }

    @BindView(R.id.asc_fragmentlayout)
    FrameLayout ascFragmentlayout;
    @BindView(R.id.asc_cb_all_select)
    CheckBox ascCbAllSelect;
    @BindView(R.id.asc_tv_all_price)
    TextView ascTvAllPrice;
    @BindView(R.id.asc_tv_buy)
    TextView ascTvBuy;
    @BindView(R.id.asc_layout_bottom)
    LinearLayout ascLayoutBottom;

    ShoppingCartFragment shoppingCartFragment;

    MallServiceApi mallServiceApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        // Binding must follow setContentView and come before initEvent, which sets listeners on
        // the bound views.
        ButterKnife.bind(this);
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        initActionBar();
        initView();
        initEvent();

        // Clicks are dispatched only after onCreate returns, so mallServiceApi is set by the time
        // onClick runs even though the listeners are attached earlier.
        mallServiceApi = new MallServiceApi();
        addListenerToSoftKeyBoardState();
    }

    void initActionBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getTitleBar().getTitleText().setText("购物车");
    }

    void initView() {
        shoppingCartFragment = ShoppingCartFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.asc_fragmentlayout, shoppingCartFragment, "").commit();
    }

    void initEvent() {
        ascCbAllSelect.setOnClickListener(this);
        ascTvBuy.setOnClickListener(this);
        ascLayoutBottom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asc_cb_all_select:
                // The click has already toggled the box, so isChecked() gives the new state and
                // allSelectPending keeps the old one, which onFailed(String) restores. The request
                // sends 1 when the box is now checked and 0 when it is now unchecked.
                allSelectPending = !ascCbAllSelect.isChecked();
                mallServiceApi.updateShoppingCartGoodsInfoBySelect(!ascCbAllSelect.isChecked() ? 0 : 1, "", new NetSubscriber<UpdateShoppintCartResponseInfo>(false){
                    @Override
                    public void onSuccess(UpdateShoppintCartResponseInfo bean) {
                        // The fragment's rows first follow the checkbox, then update() applies the
                        // server totals, which may re-set the checkbox from is_select_all.
                        refreshListSelectStatus();
                        updateShoppingCartInfo(bean);
                    }

                    @Override
                    public void onFailed(Throwable e) {

                    }

                    @Override
                    public void onFailed(String msg) {
                        ascCbAllSelect.setChecked(allSelectPending);
                        ToastUtil.showToast(ShoppingCartActivity.this, msg);
                    }
                });
                break;
            case R.id.asc_tv_buy:
                double price = 0;
                try {
                    // totalPriceText is the last text passed to update(). Before any update it is
                    // null, so parsing fails, price stays 0 and the notice is shown.
                    price = Double.parseDouble(totalPriceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (price <= 0) {
                    NoteDialogUtils.showNotice(ShoppingCartActivity.this, "没有要结算的商品");
                    return;
                }
                else {
                    mallServiceApi.confirmGoodsOrder("", 0, 2,
                            new NetSubscriber<GoodsOrderConfirmData>(false) {
                                @Override
                                public void onSuccess(GoodsOrderConfirmData bean) {
                                    startActivity(GoodsOrderDetailActivity.buildConfirmPayIntent(ShoppingCartActivity.this, bean, 2));
                                }

                                @Override
                                public void onFailed(Throwable e) {

                                }

                                @Override
                                public void onFailed(String msg) {
                                    ToastUtil.showToast(ShoppingCartActivity.this, msg);
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUpdateShoppingCartEvent(UpdateShoppingCartEvent event) {
        update(event.totalPrice, event.periodicPayment, event.selectAll);
    }

    void updateShoppingCartInfo(UpdateShoppintCartResponseInfo bean) {
        // The numeric totals are turned into strings with +"" so both sources share update(); a
        // total of 12.5, for example, becomes "12.5".
        update(bean.getResult().getTotal_price()+"", bean.getResult().getPeriodic_payment()+"", bean.getResult().getIs_select_all());
    }

    boolean allSelectPending;
    private String totalPriceText;
    /**
     * If the new text fails to parse, totalPrice keeps its previous value, so the buy button's
     * state does not change.
     */
    double totalPrice = 0;

    void update(String totalPrice, String paymentableTotal, int allSelect) {
        this.totalPriceText = totalPrice;

        // Only 1 marks everything as selected; any other value unchecks the box.
        ascCbAllSelect.setChecked(allSelect == 1  ?  true : false);

        ascTvAllPrice.setText("¥" + totalPrice);
        try {
            this.totalPrice = Double.parseDouble(totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.totalPrice > 0) {
            ascTvBuy.setClickable(true);
            ascTvBuy.setBackgroundResource(R.color.new_primary);
        } else {
            ascTvBuy.setClickable(false);
            ascTvBuy.setBackgroundResource(R.color.color_cacaca);
        }
    }

    void refreshListSelectStatus() {
        shoppingCartFragment.refreshListSelectStatus(ascCbAllSelect.isChecked());
    }

    /**
     * Because the field is static, all instances share it, and its value outlives the activity.
     */
    public static boolean softKeyboardShown=false;

    public void addListenerToSoftKeyBoardState() {

        // The first child of the content frame is the inflated layout, and its root view is the
        // window's top view, which is used for measuring.
        final View childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        final View rootView= childAt.getRootView();

        // The listener fires on every layout pass, so the keyboard's opening and closing are seen
        // as a change between two passes.
        childAt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkSoftKeyBoardState(rootView);
            }
        });
    }

    private void checkSoftKeyBoardState(View rootView) {

        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();

        // 当键盘弹出,显示大小会比较小, 屏幕没有被键盘遮住的部分就小于显示器的高度,两个相处为键盘的高度
        int heightDiff = rootView.getBottom() - r.bottom;
        boolean wasShowing = softKeyboardShown;
        // The threshold is 100 dp in pixels. With density 2.0 it is 200 px, so a 700 px gap counts
        // as the keyboard being shown and a 48 px gap does not.
        softKeyboardShown = heightDiff > dm.density * 100;

        // 键盘从显示到隐藏的时候提交商品数量修改
        if(wasShowing && !softKeyboardShown && ShoppingCartAdapter.selectedPosition >= 0) {
                // Submission happens once per shown-to-hidden transition, and only when the
                // adapter's selectedPosition is zero or more.
                shoppingCartFragment.modifyShoppingCartByChangeAmount();
        }

    }



}
