/*
 * Extends the PLDroid texture video view to report when it leaves the window. On detach, if the
 * player is not playing and a listener was registered through setOnDetachedFromWindowListener, the
 * listener's single callback runs. A media controller reference is kept as a public field for
 * other code to set and read.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.lanririo.guimi.media.MediaController;

public class XAAPLVideoTextureView extends PLVideoTextureView {

    public MediaController mediaController;

    public XAAPLVideoTextureView(Context context) {
        super(context);
    }

    public XAAPLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAAPLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XAAPLVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view detached while still playing does not notify; with no listener registered nothing
        // happens.
        if(!isPlaying() && detachListener!=null){
            detachListener.onDetachedFromWindow();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public void setOnDetachedFromWindowListener(OnDetachedFromWindowListener listener){
        this.detachListener = listener;
    }

    int retryCount =0;
    long lastPosition = 0;
    public OnDetachedFromWindowListener detachListener;
    public interface OnDetachedFromWindowListener{
        void onDetachedFromWindow();
    }
}
