/*
 * Shows one gift as a square image with its name and total amount, inflated from one layout.
 * setData sizes the image to the width the caller passes and chooses the image source by gift id.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.vo.Gift;

public class GiftView extends LinearLayout {
    private XAADraweeView draweeView;
    private TextView nameView;
    private TextView amountView;

    public GiftView(Context context) {
        super(context);
        initView(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_gift, this);

        draweeView = (XAADraweeView) findViewById(R.id.vg_image);
        nameView = (TextView) findViewById(R.id.vg_gift_name);
        amountView = (TextView) findViewById(R.id.vg_gift_amount);
    }

    public void setData(Gift gift, int itemViewWidth) {
        int margin = itemViewWidth - itemViewWidth / 3;
        // The image is square, with both sides set to itemViewWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemViewWidth, itemViewWidth);
        draweeView.setLayoutParams(params);

        // Ids of -1 or below take a local resource URI from getImageUri. Other ids load sourceUrl
        // with the default gift icon as placeholder, and a new hierarchy is set on each bind.
        if (gift.giftId <= -1) {
            draweeView.setImageURI(getImageUri(gift));
        } else {
            draweeView.setHierarchy(FrescoUtils.createHierarchyScaled(getResources(), R.drawable.icon_gift_default));
            draweeView.setImageURI(Uri.parse(gift.sourceUrl));
        }
        nameView.setText(gift.name);
        amountView.setText("" + gift.allAmount);
    }

    private Uri getImageUri(Gift gift) {
        Uri imagerUri = null;
        switch (gift.giftId) {
            // Id -1 gets a null URI. Every id below -1 maps to the same fixed resource URI.
            case -1:
                break;

            default:
                imagerUri = Uri.parse("res://com.lanririo.guimi/2130838475");
                break;
        }
        return imagerUri;
    }
}
