/*
 * Shows a user's wealth and charm totals in two text views, inflated from a layout and bound with
 * ButterKnife when the view is built. setValueByUserinfo is the only public entry point. It picks
 * each text view's background and value from the user's gender. Both string and long overloads of
 * setValue end at the same two setText calls.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Userinfo;

/**
 * 备注：用于用户界面上的展示财富值和魅力值
 */

public class SmPersonWorthView extends FrameLayout {

    @BindView(R.id.wealth_txt)
    TextView wealthTxt;

    @BindView(R.id.charm_txt)
    TextView charmTxt;

    public SmPersonWorthView(@NonNull Context context) {
        // Every constructor chains to the three-argument one, so init runs exactly once whichever
        // one the inflater calls.
        this(context,null);
    }

    public SmPersonWorthView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmPersonWorthView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_peron_worth,this,true);
        // Binding must follow the inflate, because the two bound TextViews exist only after the
        // layout has been attached to this view.
        ButterKnife.bind(this);
    }

    /***
     * 通过给定的wealth,charm数据来刷新UI
     * @param wealth 财富
     * @param charm  魅力
     */
    private void setValue(String wealth,String charm){
        wealthTxt.setText(wealth);
        charmTxt.setText(charm);
    }

    /***
     * 通过给定的userinfo 来刷新Ui
     * @param userinfo
     */
    public void  setValueByUserinfo(Userinfo userinfo){
        // A null userinfo leaves the texts and backgrounds exactly as they were.
        if (userinfo != null){
            // For gender 0 the two views swap roles: wealthTxt gets the charm background and shows
            // the charm total, and charmTxt gets the wealth background and shows the wealth total.
            // Every other gender value keeps the views in their named roles.
            if (userinfo.getGender() == 0){
                wealthTxt.setBackgroundResource(R.drawable.sm_bg_person_charm);
                charmTxt.setBackgroundResource(R.drawable.sm_bg_person_wealth);
                setValue(userinfo.getCharmTotal(),userinfo.getWealthTotal());
            }else {
                wealthTxt.setBackgroundResource(R.drawable.sm_bg_person_wealth);
                charmTxt.setBackgroundResource(R.drawable.sm_bg_person_charm);
                setValue(userinfo.getWealthTotal(),userinfo.getCharmTotal());
            }
        }
    }

    private void setValue(long wealth , long charm){
        // Turns the longs into decimal strings, so 1200 shows as "1200".
        setValue(String.valueOf(wealth),String.valueOf(charm));
    }
}
