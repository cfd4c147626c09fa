/*
 * A compound FrameLayout that inflates a fixed layout, binds seven child views and fills them from
 * a Userinfo record. Construction reads two styled attributes once. One is a flag that decides
 * whether the VIP image is shown, and the other is a text color applied to the age and city
 * labels. setData writes into the views bound during init, so it only works after construction.
 * Each call rewrites all seven views from the given record, and a null record fails at the first
 * getter call.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.vo.Userinfo;

public class SmBaseInfoView extends FrameLayout {

    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.appellation_img)
    ImageView appellationImg;
    @BindView(R.id.sm_img)
    ImageView smImg;
    @BindView(R.id.gender_img)
    ImageView genderImg;
    @BindView(R.id.age_txt)
    TextView ageTxt;
    @BindView(R.id.city_txt)
    TextView cityTxt;
    @BindView(R.id.vip_img)
    ImageView vipImg;

    /**
     * Read once from styleable index 0 at construction and never changed afterwards. When false,
     * which is the default, setData hides vipImg instead of filling it.
     */
    private boolean vipEnabled;

    public SmBaseInfoView(@NonNull Context context) {
        this(context, null);
    }

    public SmBaseInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs once per instance with whatever attrs
     * were supplied, which may be null.
     */
    public SmBaseInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true has to come before bind, because bind looks up the
        // child ids inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_base_info, this, true);
        ButterKnife.bind(this);
        // Indices 0 and 1 are positions in the SmBaseInfoView styleable array. With null attrs,
        // both getters fall back to their defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmBaseInfoView);
        vipEnabled = typedArray.getBoolean(0, false);
        int color = typedArray.getColor(1, Color.parseColor("#80ffffff"));
        // The array is recycled before its values are applied, which is fine because both values
        // were already copied into locals.
        typedArray.recycle();
        ageTxt.setTextColor(color);
        cityTxt.setTextColor(color);
    }


    /**
     * Each image is resolved through SmCertificationUtil from one field of the record. The age
     * goes through String.valueOf so that it is shown as text rather than passed as a number to
     * setText.
     */
    public void setData(Userinfo userInfo) {
        nickName.setText(userInfo.getNickName());
        //设置官衔
        appellationImg.setImageResource(SmCertificationUtil.getAppellationImage(userInfo.getAppellation_id()));
        //设置sm标签
        smImg.setImageResource(SmCertificationUtil.getSmTagResId(userInfo.getSmType()));
        //设置性别图片
        genderImg.setImageResource(SmCertificationUtil.getGenderResId(userInfo.getGender()));
        //设置年龄
        ageTxt.setText(String.valueOf(userInfo.getAge()));
        //设置城市
        cityTxt.setText(userInfo.getCity());
        // Once the VIP image is set to GONE, nothing in this class shows it again. When VIP is
        // enabled, the image view and the record's VIP type are handed to
        // SmCertificationUtil.setVipImg.
        if (!vipEnabled) {
            vipImg.setVisibility(View.GONE);
        } else {
            SmCertificationUtil.setVipImg(vipImg, userInfo.getVipType());
        }
    }


}
