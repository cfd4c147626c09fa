/*
 * Invite summary panel that reads the logged-in account once, in the constructor. init then uses
 * it to fill in the invite code, the first- and second-level invite counts, the reward total and
 * the VIP months. The account has to be fetched before init runs, since every text is read from
 * accountInfo there. The get button is enabled only when the reward total is positive, and a click
 * on it navigates to the extract route.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.util.ARoutUtil;

public class SmLayoutInviteVIew extends FrameLayout {
    @BindView(R.id.invite_code)
    TextView inviteCodeTxt;
    @BindView(R.id.layout_one_level_invite_txt)
    TextView layoutOneLevelInviteTxt;
    @BindView(R.id.layout_tow_level_invite_txt)
    TextView layoutTowLevelInviteTxt;
    @BindView(R.id.reward_txt)
    TextView rewardTxt;
    @BindView(R.id.get_btn)
    Button getBtn;
    /**
     * Snapshot taken at construction time; later changes to the account show only in a newly built
     * view.
     */
    private AccountInfo accountInfo;
    @BindView(R.id.data_limit_txt)
    TextView dataLimitTxt;

    public SmLayoutInviteVIew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before init because init reads it for every text.
        accountInfo = AccountHandler.getInstance().getLoginUser();
        init();
    }

    public SmLayoutInviteVIew(@NonNull Context context) {
        this(context, null);
    }

    public SmLayoutInviteVIew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_invite_code, this, true);

        ButterKnife.bind(this);

        // The prefix is five characters long, so the color span from index 5 to the end covers
        // only the appended code.
        String inviteCodeStr = "专属邀请码" + accountInfo.getAiaiNum();
        SpannableString spannableString = new SpannableString(inviteCodeStr);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9CE32")), 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        inviteCodeTxt.setText(spannableString);
        layoutOneLevelInviteTxt.setText(String.format("一级邀请：%s", accountInfo.getLevel1Invite()));
        layoutTowLevelInviteTxt.setText(String.format("二级邀请：%s", accountInfo.getLevel2Invite()));

        String rewardTmp = String.format("奖励：%s", accountInfo.getInviteRewardTotal());
        SpannableString rewardTxtSpanTmp = new SpannableString(rewardTmp);
        // The span starts at the full length minus the length of the reward string, so only the
        // reward value is colored. For example, reward 12.5 makes a 7-character string
        // (3-character prefix plus 4) and a span from 3 to 7.
        rewardTxtSpanTmp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9CE32")), rewardTxtSpanTmp.length() - accountInfo.getInviteRewardTotal().length(), rewardTxtSpanTmp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rewardTxt.setText(rewardTxtSpanTmp);

        dataLimitTxt.setText(String.format("会员：%s个月", accountInfo.getRewardVipMonth()));

        // Double.valueOf parses the reward string: 0 or 0.00 leave the button disabled, while 12.5
        // enables it.
        getBtn.setEnabled(Double.valueOf(accountInfo.getInviteRewardTotal()) > 0);

    }

    /**
     * Called through the click listener that the binding class installs; the route string is
     * passed to navigate unchanged.
     */
    @OnClick(R.id.get_btn)
    public void onViewClicked() {
        ARoutUtil.navigate("/sm/extract");
    }
}
