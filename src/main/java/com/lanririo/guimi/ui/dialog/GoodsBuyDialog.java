/*
 * Product-purchase bottom sheet. It shows the product picture and name, one selectable row per
 * specification, a quantity field and a confirm button. Each selection change ends up in
 * refreshPrice, which builds a key from the chosen item ids, looks it up in the product's SKU map
 * and updates the price, the chosen-spec label and the skuId used for ordering. Confirm checks the
 * quantity and the SKU state, then asks MallServiceApi to confirm the order and, on success, opens
 * the order detail screen and closes the dialog. The spec rows must stay in the same order as
 * goodsSpecs, because refreshPrice finds them by index.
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
import com.lanririo.guimi.vo.TreasureDetailInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoodsBuyDialog extends BaseDialog {
    @BindView(R.id.dgb_goods_picture)
    XAADraweeView dgbGoodsPicture;
    @BindView(R.id.dgb_goods_name)
    TextView dgbGoodsName;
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
    @BindView(R.id.dgb_goods_price)
    TextView dgbGoodsPrice;
    /**
     * The constructor's context kept under its own name; it is used for screen size and for
     * inflating the spec rows.
     */
    private Context context2;
    private List<TreasureDetailInfo.GoodsSpecBean> goodsSpecs;
    private Map<String, TreasureDetailInfo.GoodsSkuBean> skuMap;
    private String skuKey = "";
    private String selectedSpecNames = "";
    private String price = "";
    private String skuId = "";
    /**
     * Set by refreshPrice. Confirm refuses to order while it is false, that is, while the current
     * combination of choices has no entry in skuMap.
     */
    private boolean hasValidSku=false;
    private TreasureDetailInfo treasureInfo;
    public GoodsBuyDialog(Context context, TreasureDetailInfo treasureInfo) {
        // The dialog is built with the PromptDialog style.
        super(context, R.style.PromptDialog);
        this.context2 = context;
        // The spec list and SKU map are taken straight from treasureInfo, and initView and
        // refreshPrice read them from these fields.
        goodsSpecs = treasureInfo.goodsSpecBeanList;
        skuMap = treasureInfo.skuMap;
        this.treasureInfo=treasureInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_buy);
        ButterKnife.bind(this);
        initView();
    }

    void initView(){
        dgbGoodsPicture.setImageURI(treasureInfo.treasureBaseInfo.goodsPic);
        dgbGoodsName.setText(treasureInfo.treasureBaseInfo.goodsName);
        atdTreasureNumBtn.setSelection(atdTreasureNumBtn.getText().toString().length());

        Point point=Tools.getScreenSize(context2);
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)dgbLayoutParams.getLayoutParams();
        // The spec area is stretched to the full screen width.
        params.width=point.x;
        dgbLayoutParams.setLayoutParams(params);

        // Rows are added in goodsSpecs order, so child i of dgbLayoutParams holds spec i.
        // refreshPrice depends on this, and adding any other child to this layout first would
        // shift every lookup.
        for (int i=0;i<goodsSpecs.size();i++){
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context2).inflate(R.layout.layout_goods_params, null);
            TextView labelText= (TextView) linearLayout.findViewById(R.id.lgp_tv_title);
            final LabelView labelView= (LabelView) linearLayout.findViewById(R.id.lgp_labelview);
            labelText.setText(goodsSpecs.get(i).specName);
            final GoodsParamsSelectAdapter adapter = new GoodsParamsSelectAdapter(context, goodsSpecs.get(i).specItemList);
            adapter.setOnRefreshListener(new GoodsParamsSelectAdapter.OnRefreshListener() {
                @Override
                public void onRefresh(final int position, final boolean first) {
                    // new Handler() posts to the current thread's looper, so the item view is
                    // rebuilt, and the price recomputed when first is true, only after the
                    // adapter's own callback has returned.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.getView(position, labelView.getChildAt(position), null);
                            if(first){
                                refreshPrice();
                            }
                        }
                    });
                }
            });
            labelView.setmAdapter(adapter);
            dgbLayoutParams.addView(linearLayout);
        }
        // Runs once after every row exists, because it reads each row adapter's selected position
        // to set the initial price.
        refreshPrice();

        //点击减号
        atdTreasureReduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getNowAmount gives 0 for empty or non-numeric text, so the minus button maps
                // both that and 1 to "1", while 5 becomes 4.
                int num = getNowAmount();
                if (num > 1){
                    num--;
                    atdTreasureNumBtn.setText(num + "");
                } else {
                    atdTreasureNumBtn.setText("1");
                }
            }
        });

        //点击加号
        atdTreasureAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getNowAmount();
                // A zero or negative amount, including empty text, resets to 1. Otherwise the
                // amount goes up by one, so 1000 becomes 1001 and the watcher below brings it back
                // to 1000.
                if (num > 0) {
                    num++;
                    atdTreasureNumBtn.setText(num + "");
                } else {
                    atdTreasureNumBtn.setText("1");
                }
            }
        });

        //填写数量时的数量最大限制
        atdTreasureNumBtn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                try {
                    // setText here fires the watcher again, but the second pass reads 1000 and
                    // stops. Empty text, non-numeric text and numbers beyond the int range all
                    // fail to parse, are only printed and are left as typed.
                    if (Integer.parseInt(s.toString()) > 1000){
                        atdTreasureNumBtn.setText("1000");
                        atdTreasureNumBtn.setSelection(atdTreasureNumBtn.getText().toString().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //点击确定
        dgbBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordering needs an amount of at least 1 and a selection that matches an existing
                // SKU, and each check shows its own toast.
                int num = getNowAmount();
                if(num < 1){
                    ToastUtil.showToast(context,"请选择合适的购买数量！");
                } else {
                    if(hasValidSku==false){
                        ToastUtil.showToast(context,"您的选择无效！");
                        return;
                    }
                    confirmGoodsOrder(num);
                }

            }
        });
    }
    //确认商品订单
    void confirmGoodsOrder(int amount){
        MallServiceApi mallServiceApi=new MallServiceApi();
        // Sends the skuId from the last successful refreshPrice with the amount. On success the
        // order detail screen opens before the dialog closes; on either failure only a toast is
        // shown and the dialog stays open for another try.
        mallServiceApi.confirmGoodsOrder(skuId,amount,1, new NetSubscriber<GoodsOrderConfirmData>(false) {
            @Override
            public void onSuccess(GoodsOrderConfirmData goodsOrderConfirmData) {
                context.startActivity(GoodsOrderDetailActivity.buildConfirmPayIntent(context,goodsOrderConfirmData,1));
                dismiss();
            }

            @Override
            public void onFailed(String responseString) {
                ToastUtil.showToast(context,responseString);
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtil.showToast(context,"请求失败");
            }
        });
    }
    //获得当前的数量
    private int getNowAmount() {
        String temp = atdTreasureNumBtn.getText().toString();
        int num;
        try {
            // Any parse failure yields 0, which callers treat as "no valid amount".
            num = Integer.parseInt(temp);
        } catch (Exception e) {
            e.printStackTrace();
            num = 0;
        }
        return num;
    }
    private void refreshPrice() {
        List<Integer> specIds = new ArrayList<>();
        String key = "";
        String specNames = "";
        for (int i = 0; i < goodsSpecs.size(); i++) {
            // Reaches the LabelView in row i and reads the selected position from its adapter,
            // then collects that item's id and appends its name after a space.
            int position=((GoodsParamsSelectAdapter)((LabelView)((LinearLayout)dgbLayoutParams.getChildAt(i)).findViewById(R.id.lgp_labelview)).getmAdapter()).getSelectedPosition();
            specIds.add(Integer.valueOf(goodsSpecs.get(i).specItemList.get(position).itemId));
            specNames += " " + goodsSpecs.get(i).specItemList.get(position).itemName;
        }
        // Sorting makes the key independent of spec order and numeric rather than textual: ids 12
        // and 5 give "5_12" whichever spec comes first.
        Collections.sort(specIds);
        for (int i = 0; i < specIds.size(); i++) {
            if (i == 0) {
                key += specIds.get(i);
            } else {
                key += "_" + specIds.get(i);
            }
        }

        // On a miss the labels are blanked and hasValidSku is cleared. The fields from the last
        // match, including skuId, are kept, but confirm blocks ordering until a later match.
        TreasureDetailInfo.GoodsSkuBean goodsSkuBean = skuMap.get(key);
        if (goodsSkuBean != null) {
            hasValidSku = true;
            skuKey=key;
            selectedSpecNames=specNames;
            price=goodsSkuBean.price;
            skuId=goodsSkuBean.skuId;
            //改变界面
            dgbGoodsPrice.setText("¥ "+goodsSkuBean.price);
            dgbGoodsModel.setText("已选："+specNames);
        } else {
            hasValidSku = false;
            //改变界面
            dgbGoodsPrice.setText("¥ ");
            dgbGoodsModel.setText("已选：");
        }
    }

    /**
     * Gravity and animation are set on the window before show, so the dialog enters from the
     * bottom.
     */
    public void showBottom() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimationStyle);
        show();
    }

}
