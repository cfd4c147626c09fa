/*
 * Drives a dialog that lives inside a layout. The constructor finds the icon, title, content, ok
 * and cancel views inside a given root view, and show() fills them and makes the root visible;
 * hide() or a default button click sets the root back to GONE. Callers off the main thread go
 * through showResourceDialog, showResourceDialogOptional, showOnUiThread or hide, which post the
 * view work to the root view. showStateDialog turns a numeric state into a string pair and an
 * icon. The ok label is shared state: pendingOkText is set just before a show and used by it, and
 * okTextReplaced tells the next show to restore defaultOkText.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;

/**
 * Being its own click listener lets the ok button fall back to hiding the root when no listener is
 * given.
 */
public class DialogUtils implements View.OnClickListener {

    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private ImageView iconView;
    private Button okButton;
    private TextView cancelButton;

    private Context context;

    private CharSequence defaultOkText;
    private CharSequence pendingOkText;
    /**
     * True while the ok button shows a pending label instead of defaultOkText; the next show reads
     * it and clears it.
     */
    private boolean okTextReplaced;

    private DialogUtils(View view) {
        this.rootView = view;
        this.iconView = (ImageView) this.rootView.findViewById(R.id.dialog_icon);
        this.titleView = (TextView) this.rootView.findViewById(R.id.dialog_txt_title);
        this.contentView = (TextView) this.rootView.findViewById(R.id.dialog_txt_content);
        this.okButton = (Button) this.rootView.findViewById(R.id.dialog_btn_ok);
        // Captured once here, so restoring the label returns to the text from the layout, not to a
        // label set later.
        this.defaultOkText = this.okButton != null ? this.okButton.getText() : null;
        this.cancelButton = (Button) this.rootView.findViewById(R.id.dialog_btn_cancel);
        // Setting a click listener makes the root clickable, so taps on the dialog background are
        // consumed; onClick ignores them because it handles only the two button ids.
        this.rootView.setOnClickListener(this);
        context = view.getContext();
    }

    public static DialogUtils create(View view) {
        return new DialogUtils(view);
    }

    /**
     * Touches views directly, so it must run on the main thread; the wrapper methods check the
     * looper and post to rootView when they are called from another thread.
     */
    public void show(String title, String content,
                     int iconResourceId, View.OnClickListener okListener,
                     View.OnClickListener cancelListener) {
        // When the icon lookup yields null, the icon falls back to icon_dialog_tips.
        Drawable d = context.getResources().getDrawable(iconResourceId);
        if (d != null) {
            this.iconView.setImageDrawable(d);
        }else{
            this.iconView.setImageResource(R.drawable.icon_dialog_tips);
        }
        this.titleView.setText(title);
        // An empty or null title or content hides its view with GONE, so a dialog with only a
        // title shows no blank content area.
        this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        this.contentView.setText(content);
        this.contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // A label set for one dialog is put back to the default when the next dialog shows; a
        // label the caller set on the button itself is left alone.
        if (pendingOkText != null) {
            this.okButton.setText(pendingOkText);
            okTextReplaced = true;
        } else if (okTextReplaced) {
            this.okButton.setText(defaultOkText);
            okTextReplaced = false;
        }
        // Example: for state 6 with ble_state 4, show applies the "connect" label and sets
        // okTextReplaced; the next show has no pending text, so it restores defaultOkText and
        // clears the flag.
        pendingOkText = null;
        // A null ok listener makes the ok button hide the dialog through onClick. A non-null one
        // replaces that behaviour, so the dialog stays visible unless the listener itself calls
        // hide().
        if (okListener == null) {
            this.okButton.setOnClickListener(this);
        } else {
            this.okButton.setOnClickListener(okListener);
        }
        // A null cancel listener removes the cancel button from the layout. Passing one makes it
        // visible again, because a previous show may have hidden it.
        if (cancelListener == null) {
            this.cancelButton.setVisibility(View.GONE);
        } else {
            this.cancelButton.setOnClickListener(cancelListener);
            this.cancelButton.setVisibility(View.VISIBLE);
        }
        this.rootView.setVisibility(View.VISIBLE);
    }

    public void showResourceDialog(final int titleResourceId, final int contentResourceId,
                                   final int iconResouceId, final View.OnClickListener listener) {
        // The strings are resolved on the calling thread before any post, so the Runnable only
        // touches views.
        final String title = context.getResources().getString(titleResourceId);
        final String content = context.getResources().getString(contentResourceId);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The same listener serves both ok and cancel, so this path always shows the cancel
            // button and both buttons do the same thing.
            show(title, content, iconResouceId, listener, listener);
        } else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    show(title, content, iconResouceId, listener, listener);
                }
            });

        }

    }

    /**
     * cancelHidden true hides the cancel button (null cancel listener); false falls through to
     * showResourceDialog, which shows it.
     */
    public void showResourceDialogOptional(final int titleResourceId, final int contentResourceId,
                                           final int iconResouceId, final View.OnClickListener listener, boolean cancelHidden) {
        if (cancelHidden == false) {
            showResourceDialog(titleResourceId, contentResourceId, iconResouceId, listener);
        } else {
            final String title = context.getResources().getString(titleResourceId);
            final String content = context.getResources().getString(contentResourceId);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                show(title, content, iconResouceId, listener, null);
            } else {
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        show(title, content, iconResouceId, listener, null);
                    }
                });

            }
        }
    }

    /**
     * Codes 1, 7 and the Bluetooth sub-cases of 6 show a cancel button; codes 2, 3, 4, 5, 8, 9 and
     * 10 hide it. Codes 5 and 9 give the same busy dialog. For example, state 4 shows the
     * dialog_refuse strings with icon_dialog_error and only an ok button.
     */
    public void showStateDialog(int state, View.OnClickListener listener) {
        if (state == 1) {
            showResourceDialog(R.string.dialog_connect_close_title, R.string.dialog_connect_close_content,
                    R.drawable.icon_dialog_tips, listener);
        } else if (state == 7) {
            showResourceDialog(R.string.dialog_wm_unconnect_title, R.string.dialog_wm_unconnect_content,
                    R.drawable.icon_dialog_error, listener);
        } else if (state == 2) {
            showResourceDialogOptional(R.string.dialog_not_found_title, R.string.dialog_not_found_content,
                    R.drawable.icon_dialog_tips, listener, true);
        } else if (state == 3) {
            showResourceDialogOptional(R.string.dialog_close_title, R.string.dialog_close_content,
                    R.drawable.icon_dialog_tips, listener, true);
        } else if (state == 4) {
            showResourceDialogOptional(R.string.dialog_refuse_title, R.string.dialog_refuse_content,
                    R.drawable.icon_dialog_error, listener, true);
        } else if (state == 5) {
            showResourceDialogOptional(R.string.dialog_busy_title, R.string.dialog_busy_content,
                    R.drawable.icon_dialog_phone, listener, true);
        } else if (state == 9) {
            showResourceDialogOptional(R.string.dialog_busy_title, R.string.dialog_busy_content,
                    R.drawable.icon_dialog_phone, listener, true);
        } else if (state == 10) {//没有网络
            showResourceDialogOptional(R.string.dialog_no_internet,R.string.dialog_please_connect_internet,
                    R.drawable.icon_dialog_phone, listener, true);
        } else if (state == 6) {
            // Reads the live connect state from the Bluetooth controller. Values 1, 2 and 4 each
            // pick their own string pair with icon_dialog_ble; any other value shows no dialog.
            int ble_state = BluetoothContext.getInstance().getLocalController().getDeviceInfo().getConnectState();
            if (ble_state == 1) {
                showResourceDialog(R.string.dialog_ble_conntcted_title, R.string.dialog_ble_conntcted_content,
                        R.drawable.icon_dialog_ble, listener);
            } else if (ble_state == 2) {
                showResourceDialog(R.string.dialog_ble_conntcting_title, R.string.dialog_ble_conntcting_content,
                        R.drawable.icon_dialog_ble, listener);
            } else if (ble_state == 4) {
                // The "connect" label applies to this dialog only; show() restores the default
                // ok text for later dialogs.
                pendingOkText = context.getString(R.string.connect);
                showResourceDialog(R.string.dialog_ble_disconnect_title, R.string.dialog_ble_disconnect_content,
                        R.drawable.icon_dialog_ble, listener);
            }
        } else if (state == 8) {//对方蓝牙断开
            showResourceDialogOptional(R.string.dialog_other_side_bluetooth_disconnect_title,R.string.dialog_other_side_bluetooth_disconnect_content,
                    R.drawable.icon_dialog_tips, listener, true);
        } else {
            // Unknown codes show the generic dialog with a null listener, so the ok button falls
            // back to hiding the dialog.
            showResourceDialogOptional(R.string.dialog_title
                    , R.string.dialog_content, R.drawable.icon_dialog_tips, null, true);
        }
    }

    public void hide() {
        // Uses the same thread check as the show wrappers: it hides at once on the main thread and
        // otherwise posts the hide to the root view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.GONE);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // The ok button reaches this handler only when show was given a null ok listener.
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
            case R.id.dialog_btn_cancel:
                rootView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Lets callers pass custom text from any thread; off the main looper it posts show to
     * rootView, so the dialog appears after this method returns.
     */
    public void showOnUiThread(final String title, final String content,
                               final int iconResourceId, final View.OnClickListener okListener,
                               final View.OnClickListener cancelListener) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(title, content, iconResourceId, okListener, cancelListener);
        } else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    show(title, content, iconResourceId, okListener, cancelListener);
                }
            });
        }
    }

}
