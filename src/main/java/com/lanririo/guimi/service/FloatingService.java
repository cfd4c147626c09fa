/*
 * Shows a small overlay above other apps with a chronometer for an ongoing voice call. The user
 * can drag it, and it snaps to the left or right edge when released. onCreate builds the layout
 * parameters and the view. onStartCommand adds the view to the window manager and starts the timer
 * from the call time already counted, and onDestroy removes the view. The static isShowing flag
 * tells other classes whether the overlay is up.
 */
package com.lanririo.guimi.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class FloatingService extends Service {
    public static boolean isShowing = false;
    private WindowManager windowManager;
    private View floatView;
    private WindowManager.LayoutParams layoutParams;
    private GestureDetector gestureDetector;
    private Chronometer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());
        windowManager = (WindowManager) GuimiApplication.getInstance().getApplicationContext().getSystemService(getApplication().WINDOW_SERVICE);
        // TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE lets key input pass
        // to whatever is behind it.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.TYPE_PHONE , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  ,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts near the right edge and about halfway down. For example, on a 1080x1920 screen
        // with dpToPx(40) returning 120, x is 960 and y is 960 minus dpToPx(80) of 240, so 720.
        layoutParams.x = Tools.getScreenSize(this).x- Tools.dpToPx(this,40);
        layoutParams.y = Tools.getScreenSize(this).y/2 - Tools.dpToPx(this,80);

        floatView = LayoutInflater.from(this).inflate(R.layout.float_window_voice_call, null);
        timer = (Chronometer)floatView.findViewById(R.id.fwvc_timer);

        floatView.setOnTouchListener(new View.OnTouchListener() {
            private WindowManager.LayoutParams params = layoutParams;

            private int initialX,initialY;
            private float downRawX,downRawY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            initialX = params.x;
                            initialY = params.y;
                            downRawX = event.getRawX();
                            downRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // Snaps to an edge on release. With a 1080-wide screen and 40dp as
                            // 120px, the threshold is 540 - 120 = 420. So x 500 goes to 1080 - 240
                            // = 840, and x 300 goes to 0.
                            if(params.x>Tools.getScreenSize(GuimiApplication.getInstance()).x/2-Tools.dpToPx(GuimiApplication.getInstance(),40)){
                                params.x = Tools.getScreenSize(GuimiApplication.getInstance()).x-Tools.dpToPx(GuimiApplication.getInstance(),80);
                            }else{
                                params.x = 0;
                            }
                            windowManager.updateViewLayout(floatView, params);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Adds the finger's raw screen offset since the down event to the
                            // position saved then, so the view follows the finger without jumping.
                            params.x = initialX + (int)(event.getRawX()-downRawX);
                            params.y = initialY + (int)(event.getRawY()-downRawY);
                            windowManager.updateViewLayout(floatView, params);
                            break;
                    }
                return false;
            }
        });

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        windowManager.addView(floatView, layoutParams);

        // Setting the base to now minus the counted seconds makes the chronometer continue from
        // the call's elapsed time instead of zero; 90 seconds shows 01:30.
        timer.setBase(SystemClock.elapsedRealtime()-VoiceCallService.callTime*1000);
        timer.start();
        isShowing = true;
        return super.onStartCommand(intent, flags, startId);
    }



    @Override
    public void onDestroy() {
        Log.i("Floating","Floating Servece Destroy");
        timer.stop();
        super.onDestroy();

        // The view is removed only if it was created, and isShowing is cleared afterwards.
        if (floatView != null) windowManager.removeView(floatView);
        isShowing=false;
    }

   private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }

       @Override
       public boolean onDown(MotionEvent e) {
           return true;
       }

    }
}
