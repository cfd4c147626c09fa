/*
 * A clickable banner shown only when a user is logged in, certification has not passed, and the
 * user's gender value is 0, as reported by AccountHandler and SmCertificationUtil. Tapping it
 * navigates to the pre-certification route. Visibility is decided in setCurerntVisible, which runs
 * at construction and is public so it can be re-run later. startAnimation scrolls the inner root
 * layout sideways without end, and endAnimation cancels it. Because startAnimation does nothing
 * while the view is GONE, visibility should be refreshed before starting.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.util.ARoutUtil;

public class SmCertificationReminderView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.tip_1_txt)
    TextView tip1Txt;
    @BindView(R.id.tip_2_txt)
    SmGradientColorTextView tip2Txt;
    @BindView(R.id.root_layout)
    View rootLayout;
    /**
     * Created on the first startAnimation made while the view is visible, then reused by every
     * later start and cancel.
     */
    private TranslateAnimation scrollAnimation;

    public SmCertificationReminderView(@NonNull Context context) {
        this(context, null);
    }

    public SmCertificationReminderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmCertificationReminderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_layout_certification_reminder, this, true);
        ButterKnife.bind(this);
        // The listener is set before the visibility check, so it is in place whichever branch is
        // taken.
        setOnClickListener(this);
        setCurerntVisible();
    }

    public void setCurerntVisible() {
        // The null check comes first, so getGender is called only when a login user exists.
        if (AccountHandler.getInstance().getLoginUser() == null) {
            setVisibility(GONE);
        } else {
            //认证未通过且 gender 为 0 时，显示此控件
            if (SmCertificationUtil.isCertifyNotPass() && AccountHandler.getInstance().getLoginUser().getGender() == 0) {
                setVisibility(VISIBLE);
                setOnClickListener(this);
            } else {
                setVisibility(GONE);
            }
        }
    }

    public void startAnimation() {
        // Only GONE is excluded, so a view that is INVISIBLE still starts its animation.
        if (getVisibility() != GONE) {

            if (scrollAnimation == null) {
                // X moves from plus one to minus one times the root layout's own width, while Y
                // stays at 0. Over 20000 ms the content slides from fully off the right edge to
                // fully off the left. The linear interpolator keeps the speed even, and INFINITE
                // starts each cycle again from the right.
                scrollAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1f, TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0);
                scrollAnimation.setDuration(20000);
                scrollAnimation.setRepeatCount(Animation.INFINITE);
                scrollAnimation.setInterpolator(new LinearInterpolator());
            }
            rootLayout.startAnimation(scrollAnimation);
        }
    }

    public void endAnimation() {
        // There is nothing to cancel if startAnimation never built the animation.
        if (scrollAnimation != null) {
            scrollAnimation.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // The view registers itself as its own listener, so the argument is not needed and every
        // click goes to this one route.
        ARoutUtil.navigate("/sm/pre_certification");
    }
}
