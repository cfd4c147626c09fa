/*
 * Builds the bar's views in code and places them in a RelativeLayout. The left and right buttons
 * are pinned to the edges and the title is centred. The search box sits between 48 dp margins, and
 * the message strip fills the bar above everything added before it. Every constructor runs init,
 * which ends in display(2). display only sets visibility and enabled state, so text, icons and
 * click handlers a screen sets survive a mode change.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * Title bar of the screens: a left button (icon or text), a centred title, a right button (text
 * and up to three icons), a search box and a global message strip. display(mode) picks which
 * parts show; screens then adjust single parts through the getters.
 */
public class TitleBar extends RelativeLayout {

    private RelativeLayout leftButton;
    private ImageView leftIcon;
    private TextView leftText;
    private TextView titleText;
    private LinearLayout rightButton;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView right2Icon;
    private ImageView mRightIcon3;
    private LinearLayout searchLayout;
    private EditText mSearchEditText;
    private RelativeLayout globalMsgLayout;
    private TextView globalMsgTextView;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shared style for all text in the bar: white, single line and centred. The size is in sp, the
     * default unit of setTextSize(float).
     */
    private TextView text(Context context, float size) {
        TextView view = new TextView(context);
        view.setTextColor(0xffffffff);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        return view;
    }

    private void init(Context context) {
        setBackgroundResource(R.color.action_bar_color);
        // Children with MATCH_PARENT height take the bar's height, which is at least 48 dp.
        setMinimumHeight(dp(48));

        leftButton = new RelativeLayout(context);
        // Ids from resources let the parts be found by findViewById on the bar.
        leftButton.setId(R.id.left_view);
        leftButton.setPadding(dp(12), 0, dp(12), 0);
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(R.drawable.ic_title_back);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp(24), dp(24));
        iconParams.addRule(CENTER_VERTICAL);
        // Icon and text share the left button and overlap; display shows at most one of them.
        leftButton.addView(leftIcon, iconParams);
        leftText = text(context, 15);
        RelativeLayout.LayoutParams leftTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftTextParams.addRule(CENTER_VERTICAL);
        leftButton.addView(leftText, leftTextParams);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        titleText = text(context, 18);
        titleText.setId(R.id.txt_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the full bar width, whatever the widths of the two buttons.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightButton = new LinearLayout(context);
        rightButton.setId(R.id.right_view);
        rightButton.setGravity(Gravity.CENTER_VERTICAL);
        rightButton.setPadding(dp(12), 0, dp(12), 0);
        rightText = text(context, 15);
        rightText.setId(R.id.txt_right);
        // From left to right, the right button holds the text, the second icon, the main icon and
        // the third icon.
        rightButton.addView(rightText);
        right2Icon = new ImageView(context);
        rightButton.addView(right2Icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        rightIcon = new ImageView(context);
        rightButton.addView(rightIcon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mRightIcon3 = new ImageView(context);
        rightButton.addView(mRightIcon3, new LinearLayout.LayoutParams(dp(24), dp(24)));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, rightParams);

        searchLayout = new LinearLayout(context);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        mSearchEditText = new EditText(context);
        mSearchEditText.setSingleLine(true);
                // The search field fills the width of the search box.
                searchLayout.addView(mSearchEditText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // For example, the margins are 144 px on each side at density 3.
        searchParams.setMargins(dp(48), 0, dp(48), 0);
        addView(searchLayout, searchParams);

        globalMsgLayout = new RelativeLayout(context);
        globalMsgLayout.setBackgroundColor(0x99000000);
        globalMsgTextView = text(context, 13);
        globalMsgLayout.addView(globalMsgTextView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added last, so when visible it is drawn over all other parts of the bar.
        addView(globalMsgLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Default look is the back icon and the title.
        display(2);
    }

    /**
     * GONE rather than INVISIBLE, so hidden parts leave no gap in the right button row.
     */
    private static int shown(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    /**
     * 1: a main tab's bar, the title with both buttons shown but empty, for the tab to fill; 2:
     * back icon and title; 4: title only; 5: back icon, title, right text and icon; 8: back icon,
     * title, right text; 10: back icon, title, right icon; 11: left text, title, right text. The
     * search box and the message strip start hidden.
     */
    public void display(int mode) {
        // For example, mode 11 shows left text and right text, with the left icon and right icon
        // off. Any number not listed, such as 3, falls through to back icon and title, like 2.
        boolean leftTextShown = mode == 11;
        boolean leftIconShown = mode != 1 && mode != 4 && !leftTextShown;
        boolean rightTextShown = mode == 5 || mode == 8 || mode == 11;
        boolean rightIconShown = mode == 5 || mode == 10;
        // Each button container follows its contents, except in mode 1, which keeps both
        // containers with every child hidden. For example, mode 4 hides both containers.
        leftButton.setVisibility(shown(mode == 1 || leftIconShown || leftTextShown));
        // Re-enabled on every call, which undoes an earlier setEnabled(false) on the left button.
        leftButton.setEnabled(true);
        leftIcon.setVisibility(shown(leftIconShown));
        leftText.setVisibility(shown(leftTextShown));
        // The title is made visible in every mode, even if a screen had hidden it.
        titleText.setVisibility(VISIBLE);
        rightButton.setVisibility(shown(mode == 1 || rightTextShown || rightIconShown));
        rightText.setVisibility(shown(rightTextShown));
        rightIcon.setVisibility(shown(rightIconShown));
        // No mode shows the extra right icons; a screen must show them after calling display.
        right2Icon.setVisibility(GONE);
        mRightIcon3.setVisibility(GONE);
        // Every mode change hides the search box and the message strip.
        searchLayout.setVisibility(GONE);
        globalMsgLayout.setVisibility(GONE);
    }

    /**
     * Each getter returns the live view. Visibility set through it lasts only until the next
     * display call.
     */
    public View getLeftButton() {
        return leftButton;
    }

    public ImageView getLeftIcon() {
        return leftIcon;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getRightButton() {
        return rightButton;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    public ImageView getRight2Icon() {
        return right2Icon;
    }

    public ImageView getmRightIcon3() {
        return mRightIcon3;
    }

    public View getSearchLayout() {
        return searchLayout;
    }

    public EditText getmSearchEditText() {
        return mSearchEditText;
    }

    public RelativeLayout getGlobalMsgLayout() {
        return globalMsgLayout;
    }

    public TextView getGlobalMsgTextView() {
        return globalMsgTextView;
    }
}
