/*
 * Loads an image into an XAADraweeView through Fresco's pipeline, with automatic rotation enabled.
 * If the view has already been measured, the decode is resized to its measured width and height. A
 * view that is not yet measured (either side zero) gets the image at its full size. The String
 * overload parses the text into a Uri and delegates.
 */
package com.lanririo.guimi.util.sm;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.ui.widget.XAADraweeView;

public class SmFrescoUtil {

    public static void loadImage(XAADraweeView draweeView, Uri uri){
        ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setAutoRotateEnabled(true);
        if (draweeView.getMeasuredWidth() != 0 && draweeView.getMeasuredHeight() != 0) {
            builder.setResizeOptions(
                    new ResizeOptions(draweeView.getMeasuredWidth(), draweeView.getMeasuredHeight())
            );
        }
        // Passing the view's current controller lets Fresco reuse it where possible instead of
        // building one from scratch.
        PipelineDraweeControllerBuilder builder1 = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController());
        builder1 = builder1.setImageRequest(builder.build());
        DraweeController controller = builder1.build();
        draweeView.setController(controller);

    }

    public static void loadImage(XAADraweeView draweeView, String uri){
        loadImage(draweeView,Uri.parse(uri));
    }
}
