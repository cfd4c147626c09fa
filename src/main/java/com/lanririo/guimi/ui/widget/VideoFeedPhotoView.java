/*
 * Compound view that inflates a layout holding one XAADraweeView and shows a photo in it by URL.
 * Both constructors inflate, so the view works when built from code or from XML. setVideoPhotoUrl
 * passes the string unchanged to the drawee's setImageURI.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;

public class VideoFeedPhotoView extends RelativeLayout {

    private XAADraweeView photoView;
    private Context       context;

    public VideoFeedPhotoView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public VideoFeedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    private void initView(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.view_video_feed_photo, this);
        // Must exist in view_video_feed_photo. Otherwise photoView is null and setVideoPhotoUrl
        // throws.
        this.photoView = (XAADraweeView) findViewById(R.id.vvfp_video_photo);
    }

    public void setVideoPhotoUrl(String url) {
        photoView.setImageURI(url);
    }
}
