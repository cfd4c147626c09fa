/*
 * Shows up to three small tag icons for a person: gender, a type chosen by smType, and an optional
 * appellation badge. setTagData(int, int, int) picks each drawable from its code. The String
 * overloads parse all three values and then delegate to it, and the HideGenderTag variants hide
 * the gender icon after setting the tags. The image views exist only after the constructor's
 * init() has inflated and bound the layout.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;

public class SmPersonTagView extends FrameLayout {

    @BindView(R.id.vip_img)
    ImageView vipImg;
    @BindView(R.id.sex_img)
    ImageView sexImg;
    @BindView(R.id.sm_img)
    ImageView smImg;

    public SmPersonTagView(@NonNull Context context) {
        this(context, null);
    }

    public SmPersonTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmPersonTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_person_tag, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 设置数据
     *
     * @param smType      0:S 1:M  其他: S&M
     * @param gender      1:男 其他:女
     * @param appellation
     */
    public void setTagData(int smType, int gender, int appellation) {
        // Any gender other than 1, including 0 and negative values, shows the second drawable.
        if (gender == 1) {
            sexImg.setImageResource(R.drawable.sm_ic_tag_man);
        } else {
            sexImg.setImageResource(R.drawable.sm_ic_tag_women);
        }

        // Every code other than 0 and 1 falls through to the combined drawable.
        switch (smType) {
            case 0:
                smImg.setImageResource(R.drawable.sm_ic_tag_s);
                break;
            case 1:
                smImg.setImageResource(R.drawable.sm_ic_tag_m);
                break;
            default:
                smImg.setImageResource(R.drawable.sm_ic_tag_s_and_m);
                break;
        }

        // A result of 0 means no badge, and GONE makes sure the hidden icon takes no space.
        int tagDrawableId = SmCertificationUtil.getAppellationImage(appellation);
        if(tagDrawableId != 0) {
            vipImg.setImageResource(tagDrawableId);
            vipImg.setVisibility(VISIBLE);
        }else {
            vipImg.setVisibility(GONE);
        }

    }

    public void setTagDataAndHideGenderTag(int smType, int gender, int appellation) {
        setTagData(smType, gender, appellation);
        // setTagData() never changes sexImg's visibility, so nothing in this class shows the icon
        // again once it is hidden here.
        sexImg.setVisibility(GONE);
    }

    public void setTagDataAndHideGenderTag(String smType, String gender, String vipLevel) {
        // The gender icon is hidden even when the strings fail to parse.
        setTagData(smType, gender, vipLevel);
        sexImg.setVisibility(GONE);
    }

    /**
     * All three strings are parsed before setTagData() runs. If any of them is null or not an
     * integer, the exception is swallowed and every icon stays as it was.
     */
    public void setTagData(String smType, String gender, String vipLevel) {
        try {
            setTagData(Integer.valueOf(smType), Integer.valueOf(gender), Integer.valueOf(vipLevel));
        } catch (Exception ignored) {
        }
    }
}
