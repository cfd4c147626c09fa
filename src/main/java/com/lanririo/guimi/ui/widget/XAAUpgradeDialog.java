/*
 * Asks the user to upgrade, showing a version string and release notes passed to the constructor
 * along with a force flag. onCreate inflates the layout, binds the views with ButterKnife and
 * fills them in. When forced, the dialog cannot be cancelled by back or an outside touch, and the
 * cancel button is hidden, leaving only the upgrade button. Clicks go to an optional listener;
 * after an upgrade click the caller can call showDownView and then feed updateProgressBar.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;

public class XAAUpgradeDialog extends BaseDialog {

    @BindView(R.id.cancel_btn)
    ImageView cancelBtn;
    @BindView(R.id.version_txt)
    TextView versionTxt;
    @BindView(R.id.upgrade_content)
    TextView upgradeContent;
    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.upgrade_click_btn)
    TextView upgradeClickBtn;
    @BindView(R.id.upgrade_progressbar)
    ProgressBar upgradeProgressbar;

    String version;
    String content;
    boolean forceUpdate;
    onBtnClickListener listener;

    public void setListener(onBtnClickListener listener) {
        this.listener = listener;
    }

    public XAAUpgradeDialog(Context context, String version, String content, boolean forceUpdate) {
        super(context);
        this.version = version;
        this.content = content;
        this.forceUpdate = forceUpdate;

        // Set in the constructor so the behaviour applies from the first show.
        if (forceUpdate) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upgrade);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must follow setContentView, because the generated binding looks up required
        // views and throws if one is missing. initView relies on those fields being set.
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        versionTxt.setText(version);
        upgradeContent.setText(content);
        cancelBtn.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.cancel_btn, R.id.upgrade_click_btn})
    public void onViewClicked(View view) {
        // Cancel dismisses before notifying the listener, while upgrade leaves the dialog open so
        // it can show download progress.
        switch (view.getId()) {
            case R.id.cancel_btn:
                this.dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
                break;
            case R.id.upgrade_click_btn:
                if (listener != null) {
                    listener.onUpgradeClick();
                }
                break;
        }
    }

    /**
     * Swaps the upgrade button for the progress bar; the views exist only after onCreate has bound
     * them.
     */
    public void showDownView() {
        upgradeClickBtn.setVisibility(View.GONE);
        upgradeProgressbar.setVisibility(View.VISIBLE);
    }

    /**
     * The value is measured against the bar's maximum as declared in the layout.
     */
    public void updateProgressBar(int progress) {
        upgradeProgressbar.setProgress(progress);
    }

    public interface onBtnClickListener {
        void onCancelClick();

        void onUpgradeClick();
    }
}
