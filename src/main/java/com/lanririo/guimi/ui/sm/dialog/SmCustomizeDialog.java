/*
 * Two-button message dialog built through its nested Builder. build() creates the dialog with the
 * private constructor and copies the title, content, button labels and listeners into it. onCreate
 * later writes those values into the bound views. Each button first dismisses the dialog and then
 * calls its listener if one was set, so a button without a listener just closes the dialog.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.BaseDialog;

public class SmCustomizeDialog extends BaseDialog {

    @BindView(R.id.base_title)
    TextView baseTitle;
    @BindView(R.id.base_content)
    TextView baseContent;
    @BindView(R.id.base_left_btn)
    Button baseLeftBtn;
    @BindView(R.id.base_right_btn)
    Button baseRightBtn;


    private String title;
    private String content;
    private String leftBtnStr;
    private String rightBtnStr;
    private OnLeftBtnClickListener leftBtnClickListener;
    private OnRightBtnClickListener rightBtnClickListener;


    /**
     * Title and content are read only in onCreate, so changing them after the dialog has first
     * been shown does not update the views.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private void setLeftBtnStr(String leftBtnStr) {
        this.leftBtnStr = leftBtnStr;
    }

    private void setRightBtnStr(String rightBtnStr) {
        this.rightBtnStr = rightBtnStr;
    }

    private void setLeftBtnClickListener(OnLeftBtnClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    private void setRightBtnClickListener(OnRightBtnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private SmCustomizeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_dialog_base_customize);
        ButterKnife.bind(this);
        // A builder field left unset arrives here as null, and TextView treats null text as empty,
        // so that view shows nothing.
        baseTitle.setText(title);
        baseContent.setText(content);
        baseLeftBtn.setText(leftBtnStr);
        baseRightBtn.setText(rightBtnStr);

        // dismiss runs before the listener, so the listener is called with the dialog already
        // dismissed.
        baseLeftBtn.setOnClickListener((View View) -> {
                dismiss();
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onLeftBtnClick();
                }
        });

        baseRightBtn.setOnClickListener((View view) -> {
                dismiss();
                if (rightBtnClickListener != null) {
                    rightBtnClickListener.onRightBtnClick();
                }
        });

    }

    /**
     * Both listener interfaces are optional; each click handler checks for null before calling.
     */
    public interface OnLeftBtnClickListener {
        /**
         * Callback for when the button is clicked.
         */
        void onLeftBtnClick();
    }

    public interface OnRightBtnClickListener {
        /**
         * Callback for when the button is clicked.
         *
         */
        void onRightBtnClick();
    }

    /**
     * Collects the optional settings. Any field may be left unset, and build() may be called more
     * than once, with each call producing a new dialog from the current values.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;
        private String leftBtnStr;
        private String rightBtnStr;
        private OnLeftBtnClickListener leftBtnClickListener;
        private OnRightBtnClickListener rightBtnClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder leftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public Builder rightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public Builder leftBtnClickListener(OnLeftBtnClickListener leftBtnClickListener) {
            this.leftBtnClickListener = leftBtnClickListener;
            return this;
        }

        public Builder rightBtnClickListener(OnRightBtnClickListener rightBtnClickListener) {
            this.rightBtnClickListener = rightBtnClickListener;
            return this;
        }

        /**
         * The setters used here are private to SmCustomizeDialog, which this nested class can
         * still call; the dialog gets the context that was passed to the Builder constructor.
         */
        public SmCustomizeDialog build() {
            SmCustomizeDialog baseAlertDialog = new SmCustomizeDialog(context);
            baseAlertDialog.setContent(content);
            baseAlertDialog.setTitle(title);
            baseAlertDialog.setLeftBtnStr(leftBtnStr);
            baseAlertDialog.setRightBtnStr(rightBtnStr);
            baseAlertDialog.setLeftBtnClickListener(leftBtnClickListener);
            baseAlertDialog.setRightBtnClickListener(rightBtnClickListener);
            return baseAlertDialog;
        }
    }
}
