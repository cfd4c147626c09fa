/*
 * Backs a RecyclerView of picked certification photos followed by an add-photo tile. One list
 * holds the photo URIs, plus the tile URI at the end while fewer than nine photos are held.
 * addUri, remove and update edit that list, redraw every row, and send the photo count (tile
 * excluded) to the data-change listener. Clicks report the position and whether the tile was hit,
 * and getReallyPhotoUris returns the photos alone.
 */
package com.lanririo.guimi.ui.sm.widget.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.CertificationPhotoView;
import com.lanririo.guimi.util.sm.SmFrescoUtil;

import java.util.ArrayList;
import java.util.List;

public class CertificationAdapter extends RecyclerView.Adapter {


    private List<Uri> uris = new ArrayList<>();
    /**
     * onBindViewHolder compares entries with this instance by identity, so this same object must
     * be the one stored in the list.
     */
    private Uri addPhotoUri = Uri.parse("res://com.lanririo.guimi/2130839054");
    private OnItemClickListener itemClickListener;
    private OnDataChangeListener dataChangeListener;

    public CertificationAdapter() {
        uris.add(addPhotoUri);

    }


    public interface OnItemClickListener {
        void onItemClick(int position, boolean isAddPhoto);
    }


    public void addUri(Uri uri) {
        // Any exception inside is caught and dropped, and then no notification is sent.
        try {
            int size = uris.size();
            // Example: [a, b, tile] has size 3, so the new photo takes the tile's slot and a tile
            // is appended, giving [a, b, uri, tile]. At nine entries, such as eight photos and the
            // tile, the last slot is overwritten and no tile is added.
            if (size >= 9) {
                uris.set(size - 1, uri);
            } else {
                uris.set(size - 1, uri);
                uris.add(size, addPhotoUri);
            }
            notifyDataSetChanged();
            notifyDataChange();
        } catch (Exception e) {
        }

    }

    public void addUri(List<Uri> uris) {
        try {
            // The tile is taken out first so the new photos land before it, then put back only
            // when fewer than nine entries result.
            if (this.uris.contains(addPhotoUri))
                this.uris.remove(addPhotoUri);

            this.uris.addAll(uris);


            if (this.uris.size() < 9) {
                this.uris.add(addPhotoUri);
            }
            notifyDataSetChanged();
            notifyDataChange();
        } catch (Exception e) {
        }

    }

    public void remove(int position) {
        try {
            uris.remove(position);
            // Taking one photo out of nine frees a slot, so the tile is appended again, giving
            // eight photos plus the tile.
            if (uris.size() < 9 && !uris.contains(addPhotoUri)) {
                uris.add(uris.size(), addPhotoUri);
            }
            notifyDataSetChanged();
            notifyDataChange();
        } catch (Exception e) {
        }

    }

    public void update(int position, Uri uri) {
        try {
            uris.set(position, uri);
            notifyDataSetChanged();
            notifyDataChange();
        } catch (Exception e) {
        }


    }

    private void notifyDataChange() {
        if (dataChangeListener != null) {
            dataChangeListener.onDataChange(getReallyPhotoSize());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_item_certificaiton_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SmFrescoUtil.loadImage(viewHolder.photoLayout, uris.get(position));
        // The lambda captures the bound position, and every edit calls notifyDataSetChanged, so
        // rows are rebound and the captured positions stay current.
        viewHolder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                boolean isAddPhoto = uris.get(position) == addPhotoUri;
                itemClickListener.onItemClick(position, isAddPhoto);

            }
        });


    }

    @Override
    public int getItemCount() {
        return uris.size();
    }


    public int getReallyPhotoSize() {
        // Example: [a, b, tile] gives 2, and nine photos with no tile give 9.
        return uris.contains(addPhotoUri) ? uris.size() - 1 : uris.size();
    }


    public List<Uri> getReallyPhotoUris() {
        // Builds a new list, so callers can change it without touching the adapter's entries.
        List<Uri> uris = new ArrayList<>();
        uris.addAll(this.uris);
        if (uris.contains(addPhotoUri)) {
            uris.remove(addPhotoUri);
        }
        return uris;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.photo_layout)
        CertificationPhotoView photoLayout;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }


    public interface OnDataChangeListener {
        void onDataChange(int count);
    }


    public void setOnDataChangeListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }
}
