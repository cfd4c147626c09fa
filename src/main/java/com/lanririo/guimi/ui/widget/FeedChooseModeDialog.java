/*
 * A choice dialog that lets the user pick a video feed or an image-and-text feed, or cancel. The
 * three option views are bound by ButterKnife, and their clicks all go to onViewClicked. Each pick
 * tells the optional listener which mode was chosen and then dismisses the dialog. Cancel only
 * dismisses.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class FeedChooseModeDialog extends BaseDialog {
    @BindView(R.id.video)
    TextView      video;
    @BindView(R.id.img_tex)
    TextView      imgTex;
    @BindView(R.id.cancel)
    TextView      cancel;
    OnChooseFeedModeListener listener;

    public FeedChooseModeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public FeedChooseModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feed_choose);
        // The window spans the full screen width, and its height wraps the content. This has to
        // run after setContentView, so the window already holds the dialog layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = Tools.dpToPx(getContext(), 15.0F);
        // The sides get 15 dp of padding and the bottom gets two thirds of that. For example, if
        // dpToPx returns 45, the bottom padding is 45 * 2 / 3 = 30 (integer math).
        getWindow().getDecorView().setPadding(padding, 0, padding, padding * 2 / 3);
        // Binding runs after setContentView because the bound views and click targets must already
        // be in the content.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all three views and uses the view id to choose the case. An id not listed
     * here does nothing.
     */
    @OnClick({R.id.video, R.id.cancel, R.id.img_tex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video:
                // The listener may be null, since setListener is optional. The dialog still
                // dismisses when it is.
                if (listener != null) {
                    listener.onVideoClickEvent();
                }
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
            case R.id.img_tex:
                if (listener != null) {
                    listener.onImgTxtClickEvent();
                }
                dismiss();
                break;
        }
    }

    /**
     * This must be set before the user taps for the choice to be reported. Passing null turns the
     * callbacks off.
     */
    public void setListener(OnChooseFeedModeListener listener) {
        this.listener = listener;
    }

    public interface OnChooseFeedModeListener {
        void onVideoClickEvent();

        void onImgTxtClickEvent();

    }
}
