/*
 * Burn-after-reading image screen for a chat message. The intent supplies the image URI and the
 * message; if the message already carries the readFireRead attribute as true, the burned layout
 * shows at once. Pressing the cover loads the image with Fresco. When the final image arrives, the
 * message is marked read and saved and a once-per-second countdown starts. Lifting the finger or
 * the countdown running out hides the image and shows the burned layout, and the timer is
 * cancelled on finish.
 */
package com.lanririo.guimi.ui;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.fresco.EncodedPathImageRequest;
import com.lanririo.guimi.ui.widget.fresco.ZoomableDraweeView;
import com.lanririo.guimi.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 阅后即焚图片显示
 */
public class ReadedFireActivity extends BaseActionBarActivity {

    private RelativeLayout readedFireLayout;
    private RelativeLayout realPicLayout;
    private View backgroundView;
    private TextView countDownView;
    /**
     * Seconds left, shown in countDownView; the timer thread changes it and the UI thread displays
     * it.
     */
    private int countDown;
    /**
     * Created in initTimer and cancelled and cleared by stopTimer.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readed_fire);
        final RelativeLayout readFireView = (RelativeLayout) findViewById(R.id.rl_read_fire);
        readedFireLayout = (RelativeLayout) findViewById(R.id.rl_readed_fire);
        realPicLayout = (RelativeLayout) findViewById(R.id.rl_real_pic);
        final TextView textView = (TextView) findViewById(R.id.text);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        final SubsamplingScaleImageView realPicView = (SubsamplingScaleImageView) findViewById(R.id.real_pic);
        final ZoomableDraweeView picView = (ZoomableDraweeView) findViewById(R.id.pic);
        backgroundView = findViewById(R.id.bg_view);
        countDownView = (TextView) findViewById(R.id.tv_count_down);

        // FIT_CENTER keeps the whole image visible inside the zoomable view.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(picView.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();
        picView.setHierarchy(hierarchy);

        // Both extras are Parcelable; the message carries the read flag that decides which layout
        // shows.
        final Uri uri = getIntent().getParcelableExtra("readfire_uri");
        final EMMessage message = getIntent().getParcelableExtra("message");
        // A message already viewed skips the cover and goes straight to the burned layout.
        if(getReadedFireReaded(message)){//已经看过则直接显示已焚毁
            readFireView.setVisibility(View.GONE);
            realPicLayout.setVisibility(View.GONE);
            readedFireLayout.setVisibility(View.VISIBLE);
        }
        // The image is visible only while the finger stays down on the cover; returning true on
        // DOWN keeps the later UP event coming to this listener.
        readFireView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        readFireView.setVisibility(View.GONE);
                        displayPic(message,uri,textView, progressBar, realPicView, picView);
                        realPicLayout.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP://放开
                        // Releasing stops the countdown and burns the image even if time remains.
                        stopTimer();
                        readedFireLayout.setVisibility(View.VISIBLE);
                        realPicLayout.setVisibility(View.GONE);
                        break;
                }
                return true;
            }
        });
        initActionBar();
        initTimer();
    }

    /**
     * 倒计时
     */
    public void initTimer() {
        // Trace: the first run, at delay 0, drops 10 to 9, and each later second drops one more
        // until 1 shows. The next run finds countDown at 1, stops the timer and hides the image,
        // about nine seconds after the start.
        countDown = 10;
        if(timer == null) {
            timer = new Timer();
        }
        if(timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (countDown > 1) {
                        countDown--;
                        // TimerTask runs on the Timer's background thread, so views are changed
                        // only through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countDownView.setText("" + countDown);
                            }
                        });
                    } else {
                        // Calling stopTimer from inside the task cancels the Timer, so no further
                        // runs follow.
                        stopTimer();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                readedFireLayout.setVisibility(View.VISIBLE);
                                realPicLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            };
        }
    }

    private void initActionBar() {
        getTitleBar().display(2);
        getTitleBar().getRightIcon().setVisibility(View.GONE);
        getTitleBar().getRightText().setVisibility(View.GONE);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadedFireActivity.this.finish();
            }
        });
        getTitleBar().getTitleText().setText("阅后即焚");
    }

    /**
     * Loads the image into picView; realPicView is only hidden and given a max scale here. The
     * full image is requested at half the screen size with progressive rendering and auto-rotate,
     * and a thumbnail URL built from the same URI serves as the low-res placeholder.
     */
    public void displayPic(final EMMessage message, Uri uri, final TextView textView, final ProgressBar progressBar, SubsamplingScaleImageView realPicView, ZoomableDraweeView picView){
        realPicView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        realPicView.setMaxScale(15);
        EncodedPathImageRequest request = new EncodedPathImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(Tools.getScreenSize(this).x / 2, Tools.getScreenSize(this).y / 2))
                .setProgressiveRenderingEnabled(true)
                .setAutoRotateEnabled(true));
        BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                // A null info means no image, so the message is not marked and the countdown does
                // not start.
                if (imageInfo == null) {
                    return;
                }
                // The read flag is saved on the message through the chat client, and
                // getReadedFireReaded checks it the next time the screen opens.
                message.setAttribute("readFireRead",true);//读过了之后标记下
                EMClient.getInstance().chatManager().updateMessage(message);
                backgroundView.setVisibility(View.VISIBLE);
                countDownView.setVisibility(View.VISIBLE);

                //开始倒计时
                if (timer != null && timerTask != null) {
                    // Schedules the task at once and then every 1000 ms; this is skipped when the
                    // timer has already been stopped.
                    timer.schedule(timerTask,0,1000);//每隔一秒执行一次
                }

                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                // The tag marks a successful load.
                progressBar.setTag("success");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A failed load stores the flag as false, so the cover is shown again next time.
                message.setAttribute("readFireRead",false);
                EMClient.getInstance().chatManager().updateMessage(message);
                textView.setText(getString(R.string.load_error));
                textView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        };
        DraweeController controller =  Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(listener)
                .setLowResImageRequest(new EncodedPathImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(Tools.toThumbUrl(uri.toString())))
                        .setResizeOptions(new ResizeOptions(Tools.getScreenSize(this).x / 2, Tools.getScreenSize(this).y / 2))
                        .setProgressiveRenderingEnabled(true)
                        .setAutoRotateEnabled(true)))
                .build();

        picView.setController(controller);
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the timer so no task runs after the activity finishes; the fade-out replaces the
        // default exit animation.
        stopTimer();
        overridePendingTransition(0, R.anim.fade_out);
    }

    /**
     * Cancels and clears both the timer and the task; it can be called more than once because each
     * is checked for null first.
     */
    public void stopTimer() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Any exception while reading the attribute leaves the result false, so a message without the
     * attribute counts as unread.
     */
    private boolean getReadedFireReaded(EMMessage message) {
        boolean readFireRead = false;
        try{
            readFireRead = message.getBooleanAttribute("readFireRead");
        }catch (Exception e){
        }
        return readFireRead;
    }

}
