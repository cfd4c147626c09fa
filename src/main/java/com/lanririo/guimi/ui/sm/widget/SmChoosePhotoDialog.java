/*
 * A bottom-anchored photo action dialog built on ChangeHeadImageDialog. The constructor installs a
 * private adapter as the parent's selection listener. Each of the adapter's three callbacks
 * forwards to the matching optional listener and then dismisses the dialog. The adapter reads the
 * listener fields only when a choice arrives, so listeners may be set or replaced at any point
 * before then.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.ChangeHeadImageDialog;

public class SmChoosePhotoDialog extends ChangeHeadImageDialog {
    private SmChoosePhotoDialog.OnDeleteListener deleteListener;
    private SmChoosePhotoDialog.OnTakePhotoListener takePhotoListener;
    private SmChoosePhotoDialog.OnChooseFromAlbumListener chooseFromAlbumListener;


    public SmChoosePhotoDialog(Context context, boolean isDark) {
        super(context, isDark);
        // Callers register through the three setters below. The adapter installed here is what
        // routes the parent's choices to them.
        setOnSelectedListener(new OnClickItemListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Gravity and the window animation are applied only when a window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogAnimationStyle);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setOnTakePhotoListener(OnTakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setOnChooseFromAlbumListener(OnChooseFromAlbumListener listener) {
        chooseFromAlbumListener = listener;
    }


    public interface OnDeleteListener {
        void onDelete();
    }

    public interface OnTakePhotoListener {
        void onTakePhoto();
    }

    public interface OnChooseFromAlbumListener {
        void onChooseFromAlbum();
    }


    /**
     * Adapts the parent's onDelete, onAlbum and onCamera callbacks to the delete, album and
     * take-photo listeners respectively.
     */
    private class OnClickItemListener implements ChangeHeadImageDialog.OnSelectedListener {

        /**
         * A null listener is skipped, but the dialog still dismisses, so every choice closes it.
         */
        @Override
        public void onDelete() {
            if (deleteListener != null) {
                deleteListener.onDelete();
            }
            dismiss();
        }

        @Override
        public void onAlbum() {
            if (chooseFromAlbumListener != null) {
                chooseFromAlbumListener.onChooseFromAlbum();
            }
            dismiss();
        }

        @Override
        public void onCamera() {
            if (takePhotoListener != null) {
                takePhotoListener.onTakePhoto();
            }
            dismiss();
        }
    }
}
