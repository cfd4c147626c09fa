/*
 * Thin wrappers that build and show ComDialog instances: plain notices, prompts with a click
 * listener, and confirm dialogs with custom button labels. Each call creates a new dialog and
 * shows it at once on the given context.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ComDialog;

public class NoteDialogUtils {

    public static void showNotice(Context ctx, String content) {
        // The title comes from the R.string.notice resource of the supplied context.
        showDialog(ctx, ctx.getResources().getString(R.string.notice), content);
    }

    public static void showDialog(Context ctx, String title, String content) {
        new ComDialog(ctx, title, content, 0, false).show();
    }

    public static void showPromptDialog(Context ctx, String content, ComDialog.OnCommonDialogClickListener listener) {
        showDialogWithListener(ctx, "提示", content, listener);
    }

    public static void showDialogWithListener(Context ctx, String title, String content, ComDialog.OnCommonDialogClickListener listener) {
        ComDialog dialog = new ComDialog(ctx, title, content, 0, false);
        // The listener is attached before show, so no click can arrive before it is in place.
        dialog.setOnCommonDialogClickListener(listener);
        dialog.show();
    }

    public static void showConfirmDialog(Context ctx, String title, String content, String confirm, String cancel, ComDialog.OnCommonDialogClickListener listener) {
        ComDialog dialog = new ComDialog(ctx, title, content, 0, confirm, cancel, true);
        dialog.setOnCommonDialogClickListener(listener);
        dialog.show();
    }

}
