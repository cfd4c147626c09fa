/*
 * Compact user badge that inflates its layout into itself and shows the level, a gender icon, a
 * voice-signature marker, a device status icon and either charm or wealth. setDataFromUserInfo
 * does all the rendering. setDataFromAccountInfo copies the needed account fields into a new
 * Userinfo and passes it to the same method, so both inputs render the same way.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.util.UserStateUtil;
import com.lanririo.guimi.vo.Userinfo;

public class CommonUserInfoView extends RelativeLayout {

    TextView levelView;
    ImageView genderView;
    ImageView deviceView;
    ImageView voiceView;
    TextView charmView;
    TextView wealthView;

    public CommonUserInfoView(Context context) {
        super(context);
        init(context);
    }

    public CommonUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_user_info_view, this);
        levelView = (TextView) findViewById(R.id.level);
        genderView = (ImageView) findViewById(R.id.gender);
        deviceView = (ImageView) findViewById(R.id.device);
        voiceView = (ImageView) findViewById(R.id.voice);
        charmView = (TextView) findViewById(R.id.value1);
        wealthView = (TextView) findViewById(R.id.wealth);
    }

    public void setDataFromUserInfo(Userinfo info) {
        // Appending an empty string turns the number into text, because passing an int to setText
        // would be read as a string resource id.
        levelView.setText(info.getLevel() + "");

        // gender 0: female, 1: male
        genderView.setImageResource(info.getGender() == 0 ? R.drawable.icon_female : R.drawable.icon_male);

        // The voice marker is shown only for a positive signature time; zero or a negative value
        // hides it.
        voiceView.setVisibility(info.getVoiceSignatureTime() > 0 ? VISIBLE : GONE);

        // Only gender 1 shows wealth and hides charm; every other value takes the charm branch.
        if (info.getGender() == 1) {
            charmView.setVisibility(GONE);
            wealthView.setVisibility(VISIBLE);
            wealthView.setText(info.getWealthTotal() + "");
            // The device icon is hidden unless the first status flag is set and the fourth is not.
            // When it is shown, the second flag selects the online image, otherwise the third
            // selects busy, otherwise free. The second flag is tested first, so it wins when both
            // are set.
            if (!UserStateUtil.hasFlagFirst(info.getStatus()) || UserStateUtil.hasFlagFourth(info.getStatus())) {
                deviceView.setVisibility(GONE);
            } else {
                deviceView.setVisibility(VISIBLE);
                if (UserStateUtil.hasFlagSecond(info.getStatus())) {
                    deviceView.setImageResource(R.drawable.ic_sign_fjb_online);
                } else if (UserStateUtil.hasFlagThird(info.getStatus())) {
                    deviceView.setImageResource(R.drawable.ic_sign_fjb_busy);
                } else {
                    deviceView.setImageResource(R.drawable.ic_sign_fjb_free);
                }

            }
        } else {
            charmView.setVisibility(VISIBLE);
            charmView.setText(info.getCharmTotal() + "");
            wealthView.setVisibility(GONE);
            // Same flag rules as the branch above, with the other set of images.
            if (!UserStateUtil.hasFlagFirst(info.getStatus()) || UserStateUtil.hasFlagFourth(info.getStatus())) {
                deviceView.setVisibility(GONE);
            } else {
                deviceView.setVisibility(VISIBLE);

                if (UserStateUtil.hasFlagSecond(info.getStatus())) {
                    deviceView.setImageResource(R.drawable.ic_sign_td_online);
                } else if (UserStateUtil.hasFlagThird(info.getStatus())) {
                    deviceView.setImageResource(R.drawable.ic_sign_td_busy);
                } else {
                    deviceView.setImageResource(R.drawable.ic_sign_td_free);
                }
            }
        }
    }

    public void setDataFromAccountInfo(AccountInfo info) {
        // Only these six fields are copied, which are all that setDataFromUserInfo reads.
        Userinfo userinfo = new Userinfo();
        userinfo.setLevel(info.getLevel());
        userinfo.setGender(info.getGender());
        userinfo.setStatus(info.getUserStatus());
        userinfo.setVoiceSignatureTime(info.getVoiceSignatureTime());
        userinfo.setWealthTotal(info.getWealthTotal());
        userinfo.setCharmTotal(info.getCharmTotal());
        setDataFromUserInfo(userinfo);
    }
}
