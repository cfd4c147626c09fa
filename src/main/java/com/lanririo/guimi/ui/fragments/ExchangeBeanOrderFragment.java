/*
 * Inflates the exchange-order screen layout for a fragment and fills the annotated view fields
 * below with ButterKnife, which finds each one by id in the inflated view. onCreateView binds the
 * views and keeps the returned Unbinder, and onDestroyView releases it. The fields therefore hold
 * views only between those two calls, and no code here reads or writes them.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;

public class ExchangeBeanOrderFragment extends BaseFragment {
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; passing true would attach the view here and then again when the fragment manager
        // adds it.
        View view = inflater.inflate(R.layout.activity_exchange_order, container, false);
        // Binding fails if any id below is missing from activity_exchange_order, so the layout and
        // the annotations must change together.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super and exactly once per view; a second unbind on the same binder throws,
        // because the binder clears its target on the first call.
        unbinder.unbind();
    }
    @BindView(R.id.aeo_btn_exchange)
    Button aeoBtnExchange;
    @BindView(R.id.aeo_layout_contact_xaa)
    LinearLayout aeoLayoutContactXaa;
    @BindView(R.id.aeo_account)
    TextView aeoAccount;
    @BindView(R.id.aeo_tv_account_id)
    TextView aeoTvAccountId;
    @BindView(R.id.aeo_tv_account_name)
    TextView aeoTvAccountName;
    @BindView(R.id.aeo_img_arrow)
    ImageView aeoImgArrow;
    @BindView(R.id.aeo_ll_account)
    LinearLayout aeoLlAccount;
    @BindView(R.id.aeo_tv_money)
    TextView aeoTvMoney;
    @BindView(R.id.aeo_tv_order_state)
    TextView aeoTvOrderState;
    @BindView(R.id.aeo_ll_order_state)
    LinearLayout aeoLlOrderState;
    @BindView(R.id.aeo_view)
    View aeoView;
    @BindView(R.id.aeo_tv_order_id)
    TextView aeoTvOrderId;
    @BindView(R.id.aeo_ll_order_id)
    LinearLayout aeoLlOrderId;
    @BindView(R.id.aeo_tv_gift_list)
    TextView aeoTvGiftList;
    @BindView(R.id.aeo_tv_time)
    TextView aeoTvTime;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.sub_text)
    TextView subText;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;

}
