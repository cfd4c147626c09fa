/*
 * Shows a placeholder that covers a screen while it waits for data. It switches between a spinner
 * and a message with an image, main text, secondary text and an optional retry button. The child
 * views are looked up by id once inflation finishes, so this layout must be inflated from XML that
 * holds those ids before any show method is called. When a listener is set, a button press puts
 * the layout back into the spinner state and then calls the listener. A flag decides whether
 * touches stop at this layout.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;

public class LoadingLayout extends RelativeLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private ImageView image;
    private TextView text;
    public Button button;
    private TextView subText;
    private OnLoadingClickListener loadingClickListener;

    /**
     * When true, onTouchEvent consumes every touch that reaches this layout, so views behind it do
     * not get them. The default false lets touches fall through.
     */
    private boolean interceptTouch = false;

    /**
     * Set from showButton in the full onShow and by setRefreshable. Inside this class it only
     * decides whether the button is visible during onShow.
     */
    private boolean refreshable = false;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int flag) {
        super(context, attrs, flag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning the flag instead of calling super means the layout never runs its own click
        // handling. It only decides whether the event stops here.
        return interceptTouch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are found here, not in the constructors, because children exist only after
        // inflation. Calling onLoading or onShow before this point would use null fields.
        image = (ImageView) findViewById(R.id.image);
        text = (TextView) findViewById(R.id.text);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        button = (Button) findViewById(R.id.button);
        subText = (TextView) findViewById(R.id.sub_text);
        // The layout is its own button listener, and onClick routes the press by view id.
        button.setOnClickListener(this);
    }

    /**
     * 正在请求
     */
    public void onLoading() {
        // Only the spinner stays visible. The layout itself is made visible again in case onHide
        // ran earlier.
        progressBar.setVisibility(VISIBLE);
        text.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        setVisibility(VISIBLE);
    }

    public void onShow(CharSequence main, int imgId) {
        onShow(main, null, imgId);
    }

    public void onShow(CharSequence main, int imgId, boolean showButton) {
        onShow(main, null, imgId, showButton);
    }

    public void onShow(CharSequence main, CharSequence minor, int imgId) {
        onShow(main, minor, imgId, null, false);
    }

    public void onShow(CharSequence main, CharSequence minor, int imgId, boolean showButton) {
        onShow(main, minor, imgId, null, showButton);
    }

    /**
     * Every shorter onShow overload ends here and passes null for any secondary text or button
     * label it lacks.
     */
    public void onShow(CharSequence main, CharSequence minor, int imgId, CharSequence button, boolean showButton) {
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        subText.setVisibility(View.VISIBLE);
        // imgId picks the image. A negative value hides it, zero uses the default logo drawable,
        // and any positive value is used as a drawable resource id. For example, onShow("Empty",
        // -1) shows only text.
        if (imgId < 0) {
            image.setVisibility(View.GONE);
        } else if (imgId == 0) {
            image.setImageResource(R.drawable.icon_logo_light);
        } else {
            image.setImageResource(imgId);
        }
        text.setText(main);
        subText.setText(minor);
        // A null or empty label keeps whatever text the button already had, from XML or from an
        // earlier call.
        if (!TextUtils.isEmpty(button)) {
            this.button.setText(button);
        }
        this.refreshable = showButton;
        if (refreshable) {
            this.button.setVisibility(View.VISIBLE);
        } else {
            this.button.setVisibility(View.GONE);
        }
        setVisibility(VISIBLE);
    }

    public void onHide() {
        setVisibility(GONE);
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouch = intercept;
    }

    public void setOnLoadingClickListener(OnLoadingClickListener listener) {
        this.loadingClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // With no listener set, a press does nothing, and the spinner is not shown either.
                if (loadingClickListener != null) {
                    // The spinner is shown before the callback runs, so a listener that calls
                    // onShow right away replaces it instead of being overwritten.
                    onLoading();
                    loadingClickListener.onLoadingClick();
                }
                break;
            default:
                break;
        }
    }

    public interface OnLoadingClickListener {
        void onLoadingClick();
    }

}
