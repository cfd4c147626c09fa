/*
 * Builds a centred horizontal row holding a 20 dp square image and a title. setImage stores a
 * normal and a selected URL and reloads the image for the current state. setState switches the
 * text colour and, where a selected URL exists, the image.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of a top list: an icon from a URL (a second URL while selected) beside a title.
 */
public class Table extends LinearLayout {

    private final XAADraweeView imageView;
    private final TextView titleView;
    private String imageUrl;
    private String selectedImageUrl;

    public Table(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20 dp in pixels, for example 60 at density 3. The title's left gap is a quarter of it,
        // 15 px there.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        imageView = new XAADraweeView(context);
        addView(imageView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setPadding(size / 4, 0, 0, 0);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setImage(String imageUrl, String selectedImageUrl) {
        this.imageUrl = imageUrl;
        this.selectedImageUrl = selectedImageUrl;
        // Applies the new URLs at once for whatever state the tab is in.
        setState(isSelected());
    }

    public void setState(boolean selected) {
        setSelected(selected);
        titleView.setTextColor(selected ? 0xffff5a8c : 0xff999999);
        // A selected tab falls back to the normal URL when no selected URL is given. With no URL
        // at all, the image is left as it was.
        String url = selected && !TextUtils.isEmpty(selectedImageUrl) ? selectedImageUrl : imageUrl;
        if (!TextUtils.isEmpty(url)) {
            imageView.setImageURI(Uri.parse(url));
        }
    }
}
