/*
 * Fills a grid with emoji items, each showing a description and an image loaded twice through
 * Fresco from the item's staticPic URI. A small view gets a decode forced to a static frame, while
 * the large view gets a decode that allows animation. When the large view's final image turns out
 * to be animatable, it starts playing and the small view is hidden. Both requests are resized so
 * decoding works on 80 dp squares. Rows are recycled through a static ViewHolder stored in the
 * view tag, and both controllers are rebuilt on every bind.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.EmojiSingleInfo;

import java.util.List;

public class BigEmotionAdapter extends BaseAdapter {

    private Context context;
    private List<EmojiSingleInfo> emotions;

    public BigEmotionAdapter(Context context, List<EmojiSingleInfo> emotions) {
        this.context = context;
        this.emotions = emotions;
    }

    @Override
    public int getCount() {
        // The list passed in is used directly, so its size at draw time decides the item count.
        return emotions.size();
    }

    @Override
    public Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean loadingFlag = false;
    private boolean scrollingFlag = false;
    private boolean pressedFlag = false;
    private Handler handler = new Handler();

    int thumbSize = Tools.dpToPx(GuimiApplication.getInstance(), 100.0F);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_big_emotion, null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int itemThumbSize = Tools.dpToPx(context, 80.0F);

        ImageDecodeOptionsBuilder imageDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        // Forcing a static image decodes an animated source to a single frame, so the small view
        // never animates.
        imageDecodeOptionsBuilder.setForceStaticImage(true);
        ImageDecodeOptions imageDecodeOptions = new ImageDecodeOptions(imageDecodeOptionsBuilder);
        ImageRequest thumbImageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(emotions.get(position).staticPic))
                .setResizeOptions(new ResizeOptions(itemThumbSize, itemThumbSize)).setAutoRotateEnabled(true)
                .setImageDecodeOptions(imageDecodeOptions).build();
        // Passing the view's old controller lets Fresco reuse it when a row is recycled instead of
        // building one from scratch.
        AbstractDraweeController imController = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.emotionSmallView.getController()).setImageRequest(thumbImageRequest).build();
        holder.emotionSmallView.setController(imController);

        // the full view decodes without forcing a static frame so animations can play
        ImageDecodeOptionsBuilder animatedDecodeOptionsBuilder = new ImageDecodeOptionsBuilder();
        animatedDecodeOptionsBuilder.setForceStaticImage(false);
        ImageDecodeOptions animatedDecodeOptions = new ImageDecodeOptions(animatedDecodeOptionsBuilder);
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(emotions.get(position).staticPic))
                .setResizeOptions(new ResizeOptions(itemThumbSize, itemThumbSize)).setAutoRotateEnabled(true)
                .setImageDecodeOptions(animatedDecodeOptions).build();

        // Reset on every bind because an earlier bind of this recycled row may have hidden it.
        holder.emotionSmallView.setVisibility(View.VISIBLE);

        final ViewHolder currentHolder = holder;
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // A null anim means the decoded image is not animated, and the small view is then
                // left visible.
                if (anim != null) {
                    anim.start();
                    // The hide is posted rather than done inline, so it runs on a later pass of
                    // the message loop after the animation has been started.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the holder captured at bind time, i.e. the views of the row
                            // this request was built for.
                            currentHolder.emotionSmallView.setVisibility(View.GONE);
                        }
                    }, 1);
                }
            }
        };

        // The listener is attached only to the large view's controller; the small view's request
        // has none.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.emotionView.getController()).setImageRequest(request).setControllerListener(listener).build();
        holder.emotionView.setController(controller);

        holder.descriptionView.setText(emotions.get(position).description);

        return convertView;
    }

    static class ViewHolder {
        XAADraweeView emotionView;
        XAADraweeView emotionSmallView;
        TextView descriptionView;

        public ViewHolder(View view, Context context) {
            emotionView = (XAADraweeView) view.findViewById(R.id.gibe_big_emotion);
            emotionSmallView = (XAADraweeView) view.findViewById(R.id.gibe_big_emotion_s);
            // Only the large view gets the hierarchy from FrescoUtils; the small view keeps the
            // one from its layout.
            emotionView.setHierarchy(FrescoUtils.createDefaultHierarchy(context));
            emotionSmallView = (XAADraweeView) view.findViewById(R.id.gibe_big_emotion_s);
            descriptionView = (TextView) view.findViewById(R.id.gibe_big_emotion_description);
        }
    }

}
