/*
 * Spins a prize wheel: a tap on the pointer rotates it by a random number of whole turns plus one
 * of six 60-degree offsets, and a toast then names the prize for the final angle. rotation
 * accumulates across spins, so each animation starts where the last one ended, and the prize
 * depends only on the sum of the chosen offsets. The pointer is disabled while it turns and
 * re-enabled by spinListener at the end. blinkHandler flips the light image's visibility on each
 * message with what 0.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.lanririo.guimi.R;

public class DailySignTurnableDialog extends Dialog {
    private XAADraweeView lightView;
    private XAADraweeView pointView;
    private XAADraweeView backgroundView;
    private XAADraweeView wheelView;

    private Context context;

    private boolean lightOn = true;
    private int rotation = 0;

    /**
     * One of these full-turn counts is picked per spin; it also sets the duration at 500 ms per
     * turn.
     */
    private int[] spinCounts = {15,17,20,25};
    private int[] sectorAngles = {0,60,120,180,240,300};
    /**
     * Indexed by the settled angle divided by 60, so entry i matches sectorAngles[i].
     */
    private String[] prizeNames = {"Sony PSP", "10 Lucky Money", "Thanks", "DNF Wallet", "OPPO MP3", "5 Lucky Money"};

    private Handler blinkHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (lightOn) {
                        lightView.setVisibility(View.INVISIBLE);
                        lightOn =false;
                    } else {
                        lightView.setVisibility(View.VISIBLE);
                        lightOn = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public DailySignTurnableDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_sign_turnable);
        initView();
        initImg();
        initEvent();
    }

    private void initEvent() {
        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Math.random() is below 1, so the index is 0 to 3 here and 0 to 5 on the next
                // line.
                int spinCount = spinCounts[(int)(Math.random()*4)];
                int angle = sectorAngles[(int)(Math.random()*6)];
                int totalAngle = spinCount*360+angle;
                RotateAnimation animation = new RotateAnimation(rotation,rotation+totalAngle, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
                rotation = rotation+totalAngle;
                // angle/360 is integer division and angle is at most 300, so the duration is
                // spinCount times 500 ms; for example, 17 turns last 8.5 s.
                animation.setDuration((angle/360+spinCount)*500L);
                animation.setFillAfter(true);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(spinListener);
                pointView.startAnimation(animation);
                pointView.setEnabled(false);
            }
        });
    }
    private Animation.AnimationListener spinListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Whole turns drop out under %360: a first spin of 17 turns plus 120 leaves rotation
            // 6240, and 6240 % 360 = 120 gives index 2; a second spin adding 300 gives 420 % 360 =
            // 60, index 1.
            String prizeName = prizeNames[rotation%360/60];
            Toast.makeText(context, prizeName, Toast.LENGTH_LONG).show();
            pointView.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private void initView() {
        lightView = (XAADraweeView)findViewById(R.id.ddst_light);
        pointView = (XAADraweeView)findViewById(R.id.ddst_point);
        backgroundView = (XAADraweeView)findViewById(R.id.ddst_bg);
        wheelView = (XAADraweeView)findViewById(R.id.ddst_wheel);
    }

    private void initImg(){

    }

    public static class DailySignTurnableDialogBuilder {
    }
}
