/*
 * Wraps a Fresco DraweeHolder so a loaded picture can sit inside text as a DynamicDrawableSpan. It
 * is built through Builder with a fixed size. The holder and its controller are created lazily on
 * the first onAttach; until then, getDrawable hands out the placeholder. The host view must call
 * onAttach while it is on screen and onDetach when it leaves, because the holder only loads and
 * keeps the image between those calls. attachedView records which view currently hosts the span.
 */
package com.lanririo.guimi.util.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * A picture inside text, loaded by Fresco from a uri (network, res://, file://), of a fixed size,
 * with a placeholder until it is there; an animated picture (gif, webp) plays when asked. The text
 * view that shows it attaches it (onAttach) and lets it go (onDetach).
 */
public class DraweeSpan extends DynamicDrawableSpan {
    /**
     * Parsed with Uri.parse only when the controller is first built.
     */
    private final String uri;
    /**
     * Width and height serve both as the drawable bounds and, through getDrawable, as the room the
     * span takes in the line.
     */
    private final int width;
    private final int height;
    private final Drawable placeholder;
    private final boolean animated;
    /**
     * Null until the first onAttach, then kept. A detached span therefore reattaches with the same
     * controller instead of building a new one.
     */
    private DraweeHolder<GenericDraweeHierarchy> holder;
    /**
     * Holds the last view passed to onAttach and is cleared by onDetach. Its only use is the
     * identity test in isAttachedTo.
     */
    private View attachedView;

    private DraweeSpan(Builder builder) {
        super(ALIGN_BOTTOM);
        uri = builder.uri;
        width = builder.width;
        height = builder.height;
        placeholder = builder.placeholder;
        animated = builder.animated;
    }

    public static class Builder {
        private final String uri;
        /**
         * The 100 by 100 default applies when setSize is never called.
         */
        private int width = 100;
        private int height = 100;
        /**
         * A colour drawable of value 0 reserves the space but draws nothing visible before
         * loading.
         */
        private Drawable placeholder = new ColorDrawable(0);
        private boolean animated;

        public Builder(String uri) {
            this.uri = uri;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public DraweeSpan build() {
            return new DraweeSpan(this);
        }
    }

    /**
     * Starts loading the picture for the view that shows this text.
     */
    public void onAttach(View view) {
        attachedView = view;
        // The holder is built once; later attaches skip to binding its drawable to the new view.
        if (holder == null) {
            Context context = view.getContext();
            holder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(context.getResources())
                    .setPlaceholderImage(placeholder).build(), context);
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(uri))
                    .setOldController(holder.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                            // Animation starts only for spans built with setAnimated(true);
                            // otherwise an animated image stays still.
                            if (animated && animatable != null) {
                                animatable.start();
                            }
                        }
                    })
                    .build();
            holder.setController(controller);
        }
        Drawable drawable = holder.getTopLevelDrawable();
        // Bounds are reset on every attach because both the span's size and draw read them.
        drawable.setBounds(0, 0, width, height);
        // Making the view the drawable's callback routes image arrival and animation frames to its
        // invalidateDrawable.
        drawable.setCallback(view);
        // Tells the holder it is visible, so the controller starts or resumes its request.
        holder.onAttach();
    }

    /**
     * Releases the picture when the text no longer shows it.
     */
    public void onDetach() {
        if (holder != null) {
            // The callback is cleared first, so a late frame no longer invalidates a view that has
            // left the window.
            holder.getTopLevelDrawable().setCallback(null);
            holder.onDetach();
        }
        // Cleared even when no holder exists, so isAttachedTo is false after any detach.
        attachedView = null;
    }

    @Override
    public Drawable getDrawable() {
        // Before the first attach, the placeholder stands in with the same bounds, so layout
        // reserves the room the picture will take.
        if (holder == null) {
            placeholder.setBounds(0, 0, width, height);
            return placeholder;
        }
        return holder.getTopLevelDrawable();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Shifts the origin so the drawable's bottom meets the line's bottom. For example, a
        // 100-pixel-high picture on a line with bottom 140 is drawn from y 40.
        canvas.translate(x, bottom - drawable.getBounds().bottom);
        drawable.draw(canvas);
        // restore undoes the translate, so later text is drawn at its own position.
        canvas.restore();
    }

    public boolean isAttachedTo(View view) {
        // Compares identity: only the exact view last passed to onAttach counts.
        return attachedView == view;
    }
}
