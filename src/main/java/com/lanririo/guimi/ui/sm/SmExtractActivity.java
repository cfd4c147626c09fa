/*
 * Shows the user's invite reward summary and lets them enter an amount to withdraw. The presenter
 * loads the data, and handleResultInfo fills the labels and sets balanceYuan and minExchange. The
 * text watcher reads those two fields to enable the extract button and to clamp the input. Stored
 * amounts are divided by 100 with integer division before they are shown or compared. The extract
 * button checks VIP permission, then opens ExchangeOrderActivity with the entered amount.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.IView.IInvetRewardExtramView;
import com.lanririo.guimi.presenter.InviteRewardExtramPresenter;
import com.lanririo.guimi.ui.ExchangeOrderActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmInviteInfo;

import io.reactivex.functions.Consumer;

@Route(path = "/sm/extract")
public class SmExtractActivity extends BaseSmActionBarActivity implements IInvetRewardExtramView {

    @BindView(R.id.cash_num_txt)
    TextView cashNumTxt;
    @BindView(R.id.can_get_num_txt)
    TextView canGetNumTxt;
    @BindView(R.id.limit_data_txt)
    TextView limitDataTxt;
    @BindView(R.id.one_level_num_txt)
    TextView oneLevelNumTxt;
    @BindView(R.id.one_level_undo_txt)
    TextView oneLevelUndoTxt;
    @BindView(R.id.tow_level_num_txt)
    TextView towLevelNumTxt;
    @BindView(R.id.tow_level_undo_txt)
    TextView towLevelUndoTxt;
    @BindView(R.id.bottom_bg)
    ImageView bottomBg;
    @BindView(R.id.input_edit_text)
    EditText inputEditText;
    @BindView(R.id.extract_btn)
    TextView extractBtn;
    @BindView(R.id.root_layout)
    ObservableRelativeLayout rootLayout;
    @BindView(R.id.bottom_group)
    Group bottomGroup;

    private SmCertificationUtil certificationUtil;

    /**
     * Created with this activity as its view, so it reports back through requestSuccess,
     * requestFail and handleResultInfo. It is released in onDestroy.
     */
    private InviteRewardExtramPresenter presenter = new InviteRewardExtramPresenter(this);

    //可清算金额
    int balanceYuan;
    /**
     * Uses the same whole units as balanceYuan. It stays 0 until handleResultInfo parses a value,
     * and a failed parse keeps the previous value.
     */
    int minExchange = 0;
    /**
     * Stays null until results arrive, and the input clamp in the text watcher only runs once it
     * is set.
     */
    private SmInviteInfo inviteInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_extract);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Fires when the root layout resizes, for example when the keyboard opens. The bottom
        // background is lifted by the keyboard height plus 17dp. With a 600px keyboard and 17dp
        // equal to 34px, the bottom margin becomes 634px.
        rootLayout.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                int keyboardHeight = rootLayout.getKeyboardHeight();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomBg.getLayoutParams();
                layoutParams.bottomMargin = keyboardHeight + Tools.dpToPx(rootLayout.getContext(), 17.0F);
                bottomBg.setLayoutParams(layoutParams);
            }
        });

        // The loading dialog opened here is closed by requestSuccess or requestFail.
        showSmDialog();
        presenter.loadInviteInfo();

        // RxTextView.textChanges emits the current text when subscribed and then again on every
        // edit. This means the button state is set once before the user types.
        RxTextView.textChanges(inputEditText).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                double length = 0;
                // Text that is empty or not a number leaves length at 0.
                try {
                    length = Double.valueOf(charSequence.toString());
                } catch (Exception e) {
                }

                // The button is enabled only for non-empty text whose value reaches minExchange.
                // With minExchange 10, "5" disables it and "12" enables it. The faded colour marks
                // the disabled state.
                if (charSequence.length() > 0 && length >= minExchange) {
                    extractBtn.setEnabled(true);
                    extractBtn.setTextColor(Color.parseColor("#FFFFFFFF"));
                    if (inviteInfo != null) {
                        // Clamps input to the balance by rewriting the text, which fires this
                        // consumer again with the clamped value.
                        if (length > balanceYuan){
                            inputEditText.setText(String.valueOf(balanceYuan));
                        }
                    }
                } else {
                    extractBtn.setEnabled(false);
                    extractBtn.setTextColor(Color.parseColor("#80FFFFFF"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed.
        presenter.release();
    }

    @Override
    protected String setTitle() {
        return "提取";
    }

    @Override
    public void requestSuccess() {
        hideDialog();
    }

    @Override
    public void requestFail(String msg) {
        // A failed load hides the whole withdrawal input group.
        bottomGroup.setVisibility(View.GONE);
        hideDialog();
    }

    @Override
    public void handleResultInfo(SmInviteInfo d) {
        this.inviteInfo = d;
        int temp;
        try {
            // Integer division truncates, so "1599" shows as "15元". A null or non-numeric value
            // shows "--元".
            temp = Integer.valueOf(d.getResult().getInvite_reward_total()) / 100;
            cashNumTxt.setText(String.format("%s元", String.valueOf(temp)));
        } catch (Exception e) {
            cashNumTxt.setText(String.format("%s元", "--"));
        }

        try {
            temp = Integer.valueOf(d.getResult().getInvite_reward_balance()) / 100;
            canGetNumTxt.setText(String.format("可提余额%s", temp));
            // Updated only when the parse succeeds, so a failed parse keeps the previous balance
            // (0 at first), and the input clamp uses that.
            balanceYuan = temp;
        } catch (Exception e) {
            canGetNumTxt.setText(String.format("可提余额%s", "--"));
        }

        try {
            minExchange = Integer.valueOf(d.getResult().getMin_exchange()) / 100;
        } catch (Exception e) {
        }

        // These values are inserted as they are, with no numeric conversion.
        limitDataTxt.setText(String.format("%s月", d.getResult().getReward_vip_month()));
        oneLevelNumTxt.setText(String.format("%s会员", d.getResult().getLevel1_invite()));
        oneLevelUndoTxt.setText(String.format("还有%s个未成为会员", d.getResult().getLevel1_invite_not_vip()));
        towLevelNumTxt.setText(String.format("%s会员", d.getResult().getLevel2_invite()));
        towLevelUndoTxt.setText(String.format("还有%s个未成为会员", d.getResult().getLevel2_invite_not_vip()));


        // A missing or non-numeric balance leaves the input as it is; a balance of zero or less
        // hides the withdrawal input.
        try {
            if (Integer.valueOf(d.getResult().getInvite_reward_balance()) <= 0) {
                bottomGroup.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    @OnClick(R.id.extract_btn)
    public void onViewClicked() {
        // Created on the first click and reused for later clicks.
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(this);
        }
        if (certificationUtil.checkVipPermmision()) {
            Intent intent1 = new Intent(this, ExchangeOrderActivity.class);
            intent1.putExtra("isExchangeInviteReward", true);
            // Passes the input text as a string, after any clamping by the text watcher.
            intent1.putExtra("inviteRewardValue", inputEditText.getText().toString());
            startActivity(intent1);
        }
    }
}
