/*
 * Draws falling, spinning copies of a bitmap. start() rebuilds flakeNum flakes and runs an
 * endlessly repeating ValueAnimator. On each frame the animator moves every flake by the time
 * passed and asks for a redraw, and onDraw paints each flake with its rotation. When every flake
 * has dropped below the view, the animator cancels itself, and the cancel callback hides the view.
 * Scaled bitmaps live in a static cache shared by all instances. setImageBitmap and detaching from
 * the window clear that cache.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lanririo.guimi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FlakeView extends View {
    ArrayList<Flake> flakes = new ArrayList<>();
    /**
     * The animated value from 0 to 1 is never read. The animator only provides the per-frame
     * update callback.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);

    int frameCount;
    float fps;
    Matrix matrix = new Matrix();
    Bitmap flakeBitmap;
    private int screenWidth;
    String fpsText = "";
    private int flakeNum;
    long lastFpsTime;
    long lastUpdateTime;

    public FlakeView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FlakeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        frameCount = 0;
        fps = 0;
        flakeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                long now = System.currentTimeMillis();
                // dt is in seconds. For example, 16 ms between frames gives 0.016, so a flake
                // falling at 400 px/s moves 6.4 px.
                float dt = (now - lastUpdateTime) / 1000.0f;
                lastUpdateTime = now;
                int count = 0;
                // The flake list is changed under this same class lock when setFlakeNum and start
                // rebuild it.
                synchronized (FlakeView.class) {
                    for (int j = 0; j < flakes.size(); j++) {
                        Flake ff = flakes.get(j);
                        ff.y += ff.speed * dt;
                        // A flake counts as gone once its top edge is past the bottom of the view.
                        if (ff.y > getHeight()) {
                            count++;
                        }
                        ff.rotation += ff.rotationSpeed * dt;
                    }
                }
                // every flake has fallen below the view
                if (count == flakes.size()) {
                    // Cancelling triggers onAnimationCancel, which sets the view to GONE. An empty
                    // list gives 0 == 0, so the animation stops on its first frame.
                    animator.cancel();
                    flakes.clear();
                }
                invalidate();
            }
        });

        // With infinite repeats, the 3000 ms duration never ends the animation by itself. Only
        // cancel() stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.setDuration(3000L);
    }

    /**
     * By default, flake widths range from 40 px up to just under 52 px.
     */
    private int flakeMinSize = 40;
    private int flakeSizeRange = 12;

    /**
     * Each new flake uses the current bitmap and the current size settings.
     */
    synchronized void addFlakes(int count) {
        for (int j = 0; j < count; j++) {
            Flake f = Flake.createFlake(screenWidth, flakeBitmap,flakeMinSize,flakeSizeRange);
            flakes.add(f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int j = 0; j < flakes.size(); j++) {
            Flake ff = flakes.get(j);
            // Rotation is about the flake's centre. The centre moves to the origin, the flake
            // rotates, and then it moves to (x, y) plus half its size.
            matrix.setTranslate(-ff.width/2, -ff.height/2);
            matrix.postRotate(ff.rotation);
            matrix.postTranslate(ff.width/2+ff.x, ff.height/2+ff.y);
            canvas.drawBitmap(ff.bitmap, matrix, null);
        }

        frameCount++;
        long now = System.currentTimeMillis();
        long elapsedTime = now - lastFpsTime;
        // The fps value is refreshed at most once a second. For example, 62 frames in 1.05 s gives
        // about 59.
        if (elapsedTime > 1000) {
            fps = frameCount / (elapsedTime / 1000.f);
            fpsText = "fps: " + fps;
            lastFpsTime = now;
            frameCount = 0;
        }
    }

    /**
     * The cached scaled bitmaps come from the old source, so they are cleared. Then the same
     * number of flakes is rebuilt with the new bitmap. This does not start the animation.
     */
    public void setImageBitmap(Bitmap b) {
        Flake.clearMap();
        flakeBitmap = b;
        setFlakeNum(flakeNum);
    }

    /**
     * This cancels any running animation, which hides the view, and replaces the flakes. It also
     * resets the clocks so the first dt after start is small. start() must still be called.
     */
    public void setFlakeNum(int i) {
        flakeNum = i;
        animator.cancel();
        synchronized (FlakeView.class) {
            flakes.clear();
            addFlakes(i);
        }
        lastFpsTime = System.currentTimeMillis();
        lastUpdateTime = lastFpsTime;
        frameCount = 0;
    }

    /**
     * Only flakes created later use these values.
     */
    public void setFlakeSize(int min, int range) {
        flakeMinSize = min;
        flakeSizeRange = range;
    }

    /**
     * flakeNum is set to 0, so a later start() creates no flakes until setFlakeNum is called
     * again.
     */
    public void cancel() {
        flakeNum = 0;
        flakes.clear();
        lastFpsTime = System.currentTimeMillis();
        lastUpdateTime = lastFpsTime;
        frameCount = 0;
        animator.cancel();
    }

    /**
     * Cancelling first lets start() act as a restart. Resetting lastUpdateTime keeps the first
     * frame from jumping by the time that has passed since the last run.
     */
    public void start() {
        animator.cancel();

        synchronized (FlakeView.class) {
            flakes.clear();
            addFlakes(flakeNum);
        }
        lastFpsTime = System.currentTimeMillis();
        lastUpdateTime = lastFpsTime;
        frameCount = 0;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The static cache outlives this view, so it is emptied when the view leaves the window.
        Flake.clearMap();
    }

    static class Flake {
        float x;
        float y;
        float rotation;
        float rotationSpeed;
        int width;
        int height;
        Bitmap bitmap;
        /**
         * Each flake falls at a speed between 300 and 500 px per second.
         */
        float speed = 300f + (float) Math.random() * 200;
        // scaled bitmaps shared between flakes of the same width
        static HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();

        static Flake createFlake(float screenWidth, Bitmap flakeBitmap, int flakeMinSize, int flakeSizeRange) {
            Flake f = new Flake();
            // The width lies in [min, min + range). For example, 40 + 0.5 * 12 = 46.
            f.width = (int) (flakeMinSize + (float) Math.random() * flakeSizeRange);
            // The height keeps the source aspect ratio. For a 100x80 source and a width of 46, it
            // is 36.8, truncated to 36.
            f.height = (int) ((float)flakeBitmap.getHeight()/(float)flakeBitmap.getWidth()*f.width);
            // x is chosen so the whole flake fits within the screen width.
            f.x = (float) Math.random() * (screenWidth - f.width);
            // Flakes start above the top edge by their height plus up to 400 px, so they enter the
            // view at different times.
            f.y = 0 - (f.height + (float) Math.random() * 400);
            // The starting angle is between -90 and 90 degrees. The spin is between -45 and 45
            // degrees per second.
            f.rotation = (float) Math.random() * 180 - 90;
            f.rotationSpeed = (float) Math.random() * 90 - 45;
            // The cache is keyed by width only. Height depends on width and the source bitmap, so
            // flakes of the same width can share one scaled bitmap until the cache is cleared.
            f.bitmap = bitmapCache.get(f.width);
            if(f.bitmap == null) {
                f.bitmap = Bitmap.createScaledBitmap(flakeBitmap, f.width, f.height, true);
                bitmapCache.put(f.width, f.bitmap);
            }
            return f;
        }

        static void clearMap() {
            bitmapCache.clear();
        }
    }
}
