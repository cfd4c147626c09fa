/*
 * Inflates a full-width sheet of four texts that share one click handler, with the delete row
 * hidden unless canDelete is set. Cancel closes the sheet. Delete, album and camera only report to
 * the listener and leave closing to it.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;

/**
 * Picture choice sheet: delete (only when there is a picture to delete), pick from the album,
 * take a photo, cancel. The choices go to the OnSelectedListener; the callers dismiss.
 */
public class ChangeHeadImageDialog extends BaseDialog implements View.OnClickListener {

    private final boolean canDelete;
    /**
     * While this is unset, every option simply closes the sheet.
     */
    private OnSelectedListener listener;

    public ChangeHeadImageDialog(Context context, boolean canDelete) {
        super(context);
        this.canDelete = canDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_head_image);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView deleteText = (TextView) findViewById(R.id.dchi_delete);
        // GONE rather than INVISIBLE, so the remaining rows close the gap.
        deleteText.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        deleteText.setOnClickListener(this);
        ((TextView) findViewById(R.id.dchi_album)).setOnClickListener(this);
        ((TextView) findViewById(R.id.dchi_camera)).setOnClickListener(this);
        ((TextView) findViewById(R.id.dchi_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A missing listener turns every option into cancel, so the sheet can always be closed.
        // With a listener set, the three options never dismiss here.
        if (id == R.id.dchi_cancel || listener == null) {
            dismiss();
        } else if (id == R.id.dchi_delete) {
            listener.onDelete();
        } else if (id == R.id.dchi_album) {
            listener.onAlbum();
        } else if (id == R.id.dchi_camera) {
            listener.onCamera();
        }
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedListener {
        void onDelete();

        void onAlbum();

        void onCamera();
    }
}
