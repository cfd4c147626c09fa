/*
 * Shows a grid of photo URIs, each with a check mark that toggles the URI in the static
 * selectedUris list, capped at choiceCount. Because the list is static, every adapter instance and
 * any other screen reading it see the same selection, and the selection outlives the adapter. Each
 * accepted toggle redraws the grid and then calls the listener so the owner can update its counts
 * or buttons.
 */
package com.lanririo.guimi.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图的格子：点右上角的勾选中或取消。所选图片放在 selectedUris，
 * 选图页和大图浏览页共用
 */
public class PhotoChoiceAdapter extends BaseAdapter {
    /**
     * Shared by all instances; within this adapter it is only cleared in single-choice mode.
     */
    public static List<Uri> selectedUris = new ArrayList<>();

    private List<Uri> photos;
    private int choiceCount;
    private OnSelectChangeListener listener;

    public interface OnSelectChangeListener {
        void onSelectChange();
    }

    public PhotoChoiceAdapter(List<Uri> photos, int choiceCount, OnSelectChangeListener listener) {
        this.photos = photos;
        this.choiceCount = choiceCount;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_choice, parent, false);
        }
        XAADraweeView image = (XAADraweeView) convertView.findViewById(R.id.ipc_image);
        ImageView check = (ImageView) convertView.findViewById(R.id.ipc_check);
        final Uri uri = photos.get(position);
        // The tag remembers which URI a recycled cell already shows, so scrolling back to the same
        // photo does not load the image again.
        if (!uri.equals(image.getTag())) {
            image.setImageURI(uri);
            image.setTag(uri);
        }
        // Set on every bind because a recycled cell may still carry another photo's check state.
        check.setSelected(selectedUris.contains(uri));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUris.contains(uri)) {
                    selectedUris.remove(uri);
                } else if (choiceCount == 1) {
                    // With choiceCount 1 a tap replaces the previous pick instead of being
                    // refused.
                    selectedUris.clear();
                    selectedUris.add(uri);
                } else if (selectedUris.size() < choiceCount) {
                    selectedUris.add(uri);
                } else {
                    // Limit reached, e.g. choiceCount 9 with 9 already selected: a toast names the
                    // limit, and the early return skips both the redraw and the listener.
                    Toast.makeText(parent.getContext(), String.format(parent.getContext()
                            .getString(R.string.could_choice_several_picture), choiceCount + ""), Toast.LENGTH_SHORT).show();
                    return;
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelectChange();
                }
            }
        });
        return convertView;
    }
}
