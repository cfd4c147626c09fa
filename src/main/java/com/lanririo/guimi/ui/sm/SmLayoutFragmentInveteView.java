/*
 * A FrameLayout that inflates the invite summary card and fills it once, at construction, from the
 * logged-in account. It shows the invite code, the level-one invite count and reward total, and
 * the level-two invite count and VIP months. In each line, the trailing value is coloured by a
 * span worked out from the value's string length.
 */
package com.lanririo.guimi.ui.sm;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.ui.sm.widget.SmItemMyFragmentInviteView;

public class SmLayoutFragmentInveteView extends FrameLayout {
    @BindView(R.id.invite_code)
    TextView inviteCode;
    @BindView(R.id.layout_one_level_invite)
    SmItemMyFragmentInviteView layoutOneLevelInvite;
    @BindView(R.id.layout_tow_level_invite)
    SmItemMyFragmentInviteView layoutTowLevelInvite;

    /**
     * Read once when the view is created, before the constructor body runs init. Later changes to
     * the account do not reach this view.
     */
    private AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();

    public SmLayoutFragmentInveteView(@NonNull Context context) {
        this(context, null);
    }

    public SmLayoutFragmentInveteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and filled whatever way the view is
     * created.
     */
    public SmLayoutFragmentInveteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true adds the layout's children directly to this view.
        // ButterKnife.bind must follow so the ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_my_fragment_invite, this, true);
        ButterKnife.bind(this);

        inviteCode.setText(String.format("我的邀请码%s", AccountHandler.getInstance().getLoginUser().getAiaiNum()));

        String strFirstInvite = String.format("一级邀请：%s", accountInfo.getLevel1Invite());
        SpannableString spannableStringFirstInvite = new SpannableString(strFirstInvite);
        // The span covers the last n characters, where n is the length of the value. For
        // "一级邀请：12", which has 7 characters, the value "12" is coloured over characters 5 to 7.
        spannableStringFirstInvite.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9BD2E")),
                strFirstInvite.length() - accountInfo.getLevel1Invite().length(),
                strFirstInvite.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        layoutOneLevelInvite.setContentTxt1(spannableStringFirstInvite);

        String strReward = String.format("奖励：%s", accountInfo.getInviteRewardTotal());
        SpannableString spannableStringReward = new SpannableString(strReward);
        spannableStringReward.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9BD2E")),
                strReward.length() - accountInfo.getInviteRewardTotal().length(),
                strReward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        layoutOneLevelInvite.setContentTxt2(spannableStringReward);

        String strTwoInvite = String.format("二级邀请：%s", accountInfo.getLevel2Invite());
        SpannableString spannableStringTwoInvite = new SpannableString(strTwoInvite);
        spannableStringTwoInvite.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9BD2E")),
                strTwoInvite.length() - accountInfo.getLevel2Invite().length(),
                strTwoInvite.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        layoutTowLevelInvite.setContentTxt1(spannableStringTwoInvite);

        String strVip = String.format("会员：%s个月", accountInfo.getRewardVipMonth());
        SpannableString spannableStringVip = new SpannableString(strVip);
        // The extra 2 stretches the span over the "个月" suffix as well. For "会员：3个月", which has 6
        // characters, the start is 6 - 1 - 2 = 3, so "3个月" is coloured.
        spannableStringVip.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF9BD2E")),
                strVip.length() - accountInfo.getRewardVipMonth().length() - 2,
                strVip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        layoutTowLevelInvite.setContentTxt2(spannableStringVip);
    }
}
