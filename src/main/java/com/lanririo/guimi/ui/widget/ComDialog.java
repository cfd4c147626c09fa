/*
 * Shows a titled message dialog with an optional icon, a second content line and either a
 * cancel/confirm pair or a single acknowledgement button. The constructors only store the texts,
 * the icon id and the button mode. onCreate inflates the layout, and initView applies the stored
 * values, hiding each view whose text is not meaningful. Button taps go through onClick, which
 * notifies the listener set with setOnCommonDialogClickListener, if there is one, and then
 * dismisses the dialog.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.StringUtils;

public class ComDialog extends BaseDialog implements android.view.View.OnClickListener {
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView contentOtherView;
    private Button cancelButton;
    private Button okButton;
    private String title;
    private String content;
    private String contentOther;
    private String cancelText;
    private String okText;
    private int iconResource;
    /**
     * When true, both buttons are shown and outside-touch cancelling is blocked. When false, the
     * dialog collapses to one acknowledgement button.
     */
    private boolean hasButtons;
    private View lineView;
    /**
     * Read only when hasButtons is false, where it keeps an outside touch from cancelling the
     * dialog. Only the eight-argument constructor sets it.
     */
    private boolean lockOnTouchOutside = false;

    OnCommonDialogClickListener listener;

    public ComDialog(Context context, String title, String content, int icon, String cancelText, String okText, boolean hasBtn) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResource = icon;
        this.cancelText = cancelText;
        this.okText = okText;
        this.hasButtons = hasBtn;
    }

    public ComDialog(Context context, String title, String content, int icon, String cancelText, String okText, boolean hasBtn, boolean lockOnTouchOutside) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResource = icon;
        this.cancelText = cancelText;
        this.okText = okText;
        this.hasButtons = hasBtn;
        this.lockOnTouchOutside = lockOnTouchOutside;
    }

    /**
     * Leaves cancelText and okText null, so initView keeps the button labels from the layout.
     */
    public ComDialog(Context context, String title, String content, int icon, boolean hasBtn) {
        super(context);
        this.title = title;
        this.content = content;
        this.iconResource = icon;
        this.hasButtons = hasBtn;

    }

    /**
     * The only constructor that fills the second content line; lockOnTouchOutside stays false.
     */
    public ComDialog(Context context, String title, String content, String preIntegral, int icon, String cancelText, String okText, boolean hasBtn) {
        super(context);
        this.title = title;
        this.content = content;
        this.contentOther = preIntegral;
        this.iconResource = icon;
        this.cancelText = cancelText;
        this.okText = okText;
        this.hasButtons = hasBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_com);
        initView();
    }

    public void initView() {
        iconView = (ImageView) findViewById(R.id.dc_dialog_icon);
        titleView = (TextView) findViewById(R.id.dc_dialog_txt_title);
        contentView = (TextView) findViewById(R.id.dc_dialog_txt_content);
        contentOtherView = (TextView) findViewById(R.id.dc_dialog_txt_content_other);
        lineView  = findViewById(R.id.dc_dialog_view_line_v);
        cancelButton = (Button) findViewById(R.id.dc_dialog_btn_cancel);
        okButton = (Button) findViewById(R.id.dc_dialog_btn_ok);

        if (StringUtils.isMeaningful(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (StringUtils.isMeaningful(content)) {
            contentView.setText(content);
        } else {
            contentView.setVisibility(View.GONE);
        }

        if (StringUtils.isMeaningful(contentOther)) {
            contentOtherView.setText(contentOther);
        } else {
            contentOtherView.setVisibility(View.GONE);
        }

        // An icon id above 1 is set as the image, exactly 1 keeps the icon visible with the
        // layout's own image, and 0 or below hides it. If setting the image throws, the icon is
        // hidden instead.
        try {
            if (iconResource > 0) {
                if (iconResource > 1) {
                    iconView.setImageResource(iconResource);
                }
            } else {
                iconView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            iconView.setVisibility(View.GONE);
        }

        if (StringUtils.isMeaningful(cancelText)) {
            cancelButton.setText(cancelText);
        }
        if (StringUtils.isMeaningful(okText)) {
            okButton.setText(okText);
        }

        // Runs after the custom labels are applied, so in single-button mode the ok button shows
        // the i_know string even when okText was given.
        if (!hasButtons) {
            cancelButton.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            okButton.setText(context.getResources().getString(R.string.i_know));
            okButton.setBackgroundResource(R.drawable.selector_bg_gray_bottom_corner);
        }
        // Listeners are attached only after the views are looked up, since initEvent dereferences
        // both buttons.
        initEvent();

        // With two buttons, an outside touch never cancels the dialog. With one button, it cancels
        // unless lockOnTouchOutside is set.
        if (hasButtons) {
            setCanceledOnTouchOutside(false);
        }else{
            setCanceledOnTouchOutside(true);
            if(lockOnTouchOutside){
                setCanceledOnTouchOutside(false);
            }
        }
    }

    private void initEvent() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is told first and the dialog is dismissed afterwards. When no listener is
        // set, the tap only dismisses.
        switch (v.getId()) {
            case R.id.dc_dialog_btn_cancel:
                if (listener != null) {
                    listener.onCancelClick();
                }
                dismiss();
                break;
            case R.id.dc_dialog_btn_ok:
                if (listener != null){
                    listener.onConfirmClick();
                }
                dismiss();
        }
    }

    public void setOnCommonDialogClickListener(OnCommonDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnCommonDialogClickListener {
        void onCancelClick();
        void onConfirmClick();
    }

}
