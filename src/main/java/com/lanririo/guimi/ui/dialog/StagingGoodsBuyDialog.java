/*
 * Shows a dialog where the user picks one value per spec of an installment goods item, sets a
 * quantity and confirms. initView builds one label row per spec, each backed by a
 * GoodsParamsSelectAdapter. Selection changes are posted to a handler, which redraws the touched
 * label and calls refreshPrice when the adapter asks for it. refreshPrice joins the selected item
 * ids into a sorted key and looks it up in the SKU list to set the price, spec text, goodsSkuId
 * and skuSelected. Confirm needs a quantity of at least 1 and a matched SKU, then either adds to
 * the cart or requests an order confirmation, depending on actionType.
 */
package com.lanririo.guimi.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.GoodsOrderDetailActivity;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.LabelView;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.GoodsParamsSelectAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.AddShoppingCartResponseInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;
import com.lanririo.guimi.vo.gson.StagingGoodsDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StagingGoodsBuyDialog extends BaseDialog {
    @BindView(R.id.dgb_goods_picture)
    XAADraweeView dgbGoodsPicture;
    @BindView(R.id.dgb_goods_name)
    TextView dgbGoodsName;
    @BindView(R.id.dgb_goods_price)
    TextView dgbGoodsPrice;
    @BindView(R.id.dgb_goods_model)
    TextView dgbGoodsModel;
    @BindView(R.id.dgb_layout_params)
    LinearLayout dgbLayoutParams;
    @BindView(R.id.atd_treasure_reduce_btn)
    TextView atdTreasureReduceBtn;
    @BindView(R.id.atd_treasure_num_btn)
    EditText atdTreasureNumBtn;
    @BindView(R.id.atd_treasure_add_btn)
    TextView atdTreasureAddBtn;
    @BindView(R.id.dgb_btn_confirm)
    TextView dgbBtnConfirm;


    private Context dialogContext;
    /**
     * Last matched key, e.g. "5_12"; refreshPrice builds a local of the same name and copies it
     * here only when a SKU matches.
     */
    private String selectedKey = "";
    private String selectedSpecNames = "";
    /**
     * skuPrice and goodsSkuId keep the last matched SKU's values; a later miss leaves them
     * unchanged, but skuSelected then blocks confirm.
     */
    private String skuPrice = "";
    private String goodsSkuId = "";
    private boolean skuSelected = false;
    StagingGoodsDetail goodsDetail;
    /**
     * 1 adds to the cart, 2 confirms an order; any other value makes confirm send nothing.
     */
    private int actionType;

    public StagingGoodsBuyDialog(Context context, int actionType, StagingGoodsDetail goodsDetail) {
        super(context);
        this.dialogContext = context;
        this.actionType = actionType;
        this.goodsDetail = goodsDetail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_buy);
        // Binding must follow setContentView because it finds views in that content, and initView
        // must follow binding because it uses the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        dgbGoodsPicture.setImageURI(goodsDetail.getResult().getGoods_img());
        dgbGoodsName.setText(goodsDetail.getResult().getGoods_name());
        // Puts the caret after the current quantity text.
        atdTreasureNumBtn.setSelection(atdTreasureNumBtn.getText().toString().length());
        Point point = Tools.getScreenSize(dialogContext);
        //动态设置布局宽度
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dgbLayoutParams.getLayoutParams();
        // The spec area is stretched to the full screen width.
        params.width = point.x;
        dgbLayoutParams.setLayoutParams(params);

        //生成商品规格选择项
        for (int i = 0; i < goodsDetail.getResult().getGoods_spec_list().size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(dialogContext).inflate(R.layout.layout_goods_params, null);
            TextView titleTv = (TextView) view.findViewById(R.id.lgp_tv_title);
            final LabelView labelView = (LabelView) view.findViewById(R.id.lgp_labelview);
            titleTv.setText(goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_name());

            // Row i is built from spec i, and refreshPrice relies on that when it reads child i of
            // dgbLayoutParams as spec i.
            final GoodsParamsSelectAdapter adapter = new GoodsParamsSelectAdapter(context,"",goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_item_list());
            adapter.setOnRefreshListener(new GoodsParamsSelectAdapter.OnRefreshListener() {
                @Override
                public void onRefresh(final int position, final boolean needRefershPrice) {
                    //投递到消息队列刷新对应的UI
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Passing the existing child as convertView rebinds that label in
                            // place instead of rebuilding the row.
                            adapter.getView(position, labelView.getChildAt(position), null);
                            //更新价格
                            if (needRefershPrice) {
                                refreshPrice();
                            }
                        }
                    });
                }
            });
            labelView.setmAdapter(adapter);
            dgbLayoutParams.addView(view);
        }
        //刷新默认价格
        refreshPrice();

        atdTreasureReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前的数量
                int nowAmount = getNowAmount();
                // Decrement floors at 1: "3" becomes "2", while "1" or empty text (read as 0)
                // becomes "1".
                if (nowAmount > 1) {
                    nowAmount--;
                    atdTreasureNumBtn.setText(nowAmount + "");
                } else {
                    atdTreasureNumBtn.setText("1");
                }
            }
        });
        atdTreasureAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nowAmount = getNowAmount();
                // "5" becomes "6"; empty or non-numeric text reads as 0 and becomes "1".
                if (nowAmount > 0) {
                    nowAmount++;
                    atdTreasureNumBtn.setText(nowAmount + "");
                } else {
                    atdTreasureNumBtn.setText("1");
                }
            }
        });

        //禁止输入大于1000的数量
        atdTreasureNumBtn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse, such as an empty field, is left as is. A value like
                // 1500 becomes "1000" and the caret is moved to the end because setText resets it.
                // The setText fires this watcher again, which stops there because 1000 is not
                // above 1000.
                try {
                    int num = Integer.parseInt(s.toString());
                    if (num > 1000) {
                        atdTreasureNumBtn.setText(1000 + "");
                        atdTreasureNumBtn.setSelection(atdTreasureNumBtn.getText().toString().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dgbBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nowAmount = getNowAmount();
                // Quantity below 1 also covers empty or invalid text, which getNowAmount returns
                // as 0.
                if (nowAmount < 1) {
                    ToastUtil.showToast(context,"请选择合适的购买数量！");
                }else if(!skuSelected){
                    ToastUtil.showToast(context,"您的选择无效！");
                } else {
                    confirmGoodsOrder(nowAmount);
                }
            }
        });
    }

    /**
     * 加入购物车或确认下单
     */
    void confirmGoodsOrder(int nowAmount) {
        // Both requests send goodsSkuId from the last refreshPrice that found a match, and confirm
        // only gets here while skuSelected is true.
        MallServiceApi mallServiceApi = new MallServiceApi();
        switch (actionType) {
            case 1:
                mallServiceApi.addGoodsToShoppingCart(goodsSkuId, nowAmount, new NetSubscriber<AddShoppingCartResponseInfo>(false) {
                    @Override
                    public void onFailed(String message) {
                        ToastUtil.showToast(dialogContext,  message);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(AddShoppingCartResponseInfo result) {
                        ToastUtil.showToast(dialogContext, "添加成功");
                        // The stored cart count is replaced with the total the server returns.
                        AccountHandler.getInstance().setShoppingCartCount(Integer.parseInt(result.getResult().getTotal_num()));
                        dismiss();
                    }
                });
                break;
            case 2:
                mallServiceApi.confirmGoodsOrder(goodsSkuId, nowAmount, 1, new NetSubscriber<GoodsOrderConfirmData>(false) {
                    @Override
                    public void onFailed(String message) {
                        ToastUtil.showToast(context,  message);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        ToastUtil.showToast(context,  "请求失败");
                    }

                    @Override
                    public void onSuccess(GoodsOrderConfirmData result) {
                        // On success the order detail screen is opened with the server's
                        // confirmation data, and the dialog closes.
                        context.startActivity(GoodsOrderDetailActivity.buildConfirmPayIntent(context, result, 1));
                        dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 获取当前数量
     */
    private int getNowAmount() {
        // Starting at 0 means any parse failure returns 0, which every caller treats as an invalid
        // amount.
        int nowAmount = 0;
        String nowNum = atdTreasureNumBtn.getText().toString();
        try {
            nowAmount = Integer.parseInt(nowNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowAmount;
    }

    private void refreshPrice() {
        // Example: selected item ids 12 and 5 sort numerically to [5, 12] and give the key "5_12".
        // A SKU matches only if its key uses the same ascending, underscore-joined form.
        List<Integer> selectedSpecs = new ArrayList<>();
        String selectedKey = "";
        String specNames = "";
        for (int i = 0; i < goodsDetail.getResult().getGoods_spec_list().size(); i++) {
            LinearLayout linearLayout = (LinearLayout) dgbLayoutParams.getChildAt(i);
            LabelView labelView = (LabelView) linearLayout.findViewById(R.id.lgp_labelview);
            int position = ((GoodsParamsSelectAdapter) labelView.getmAdapter()).getSelectedPosition();
            // The adapter's selected position is used as an index into this spec's item list, so
            // it must be within that list.
            StagingGoodsDetail.ResultBean.GoodsSpecListBean.SpecItemListBean specItemList = goodsDetail.getResult().getGoods_spec_list().get(i).getSpec_item_list().get(position);
            selectedSpecs.add(Integer.parseInt(specItemList.getItem_id()));
            // Each name is prefixed with a space, so two specs give a string like " Red L".
            specNames += " " + specItemList.getItem_name();
        }
        //按照由小到大排序
        Collections.sort(selectedSpecs);
        for (int i = 0; i < selectedSpecs.size(); i++) {
            if (i == 0) {
                selectedKey += selectedSpecs.get(i);
            } else {
                selectedKey += "_" + selectedSpecs.get(i);
            }
        }
        StagingGoodsDetail.ResultBean.GoodsSkuListBean curSku = null;
        // Linear scan; the first SKU whose key equals the built key is used.
        for (int i = 0; i < goodsDetail.getResult().getGoods_sku_list().size(); i++) {
            StagingGoodsDetail.ResultBean.GoodsSkuListBean goodsSku = goodsDetail.getResult().getGoods_sku_list().get(i);
            if (goodsSku.getKey().equals(selectedKey)) {
                curSku = goodsSku;
                break;
            }
        }
        if (curSku != null) {
            skuSelected = true;
            this.selectedKey = selectedKey;
            selectedSpecNames = specNames;
            skuPrice = curSku.getPrice();
            goodsSkuId = curSku.getGoods_sku_id();
            dgbGoodsPrice.setText("¥ "+skuPrice);
            dgbGoodsModel.setText("已选：" + selectedSpecNames);
        }else{
            // With no match, the shown price and spec text are cleared, but the stored SKU fields
            // keep their previous values.
            skuSelected = false;
            dgbGoodsPrice.setText("¥ ");
            dgbGoodsModel.setText("已选：");
        }

    }

    public void showBottom() {
        Window win = this.getWindow();
        // Gravity and the window animation are set on the window before show.
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogAnimationStyle);
        this.show();
    }
}
