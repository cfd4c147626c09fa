// Stand-in for SVGAPlayer (com.opensource.svgaplayer): plays no frames; an animation runs its loops and reports them finished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) return;
        post(() -> {
            if (callback == null) return;
            // A loops value of 0 runs once here and finishes, where SVGAPlayer repeats such an
            // animation without end; onStep also comes only once, not for every frame.
            for (int i = 1; i < Math.max(1, loops); i++) callback.onRepeat();
            callback.onStep(0, 1.0);
            if (clearsAfterStop) setImageDrawable(null);
            callback.onFinished();
        });
    }
}
