/*
 * onCreate inflates the layout and binds seven day views. setAttendanceData fills each of them
 * from the first seven gifts with a day number, a before/today/after state and the gift. Today is
 * the first gift whose todayHasSignIn is 0. The confirm button shows a progress bar and calls the
 * listener; the dialog does not dismiss itself.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.Gift;

import java.util.List;

/**
 * Seven-day sign-in dialog for the gifts handed to its constructor, one per day.
 */
public class DailyAttendanceDialog extends BaseDialog implements View.OnClickListener {
    private List<Gift> gifts;
    /**
     * Index of today in gifts, computed before any day state is derived.
     */
    private int todayPosition;

    private ProgressBar progressBar;
    private Button confirmButton;
    private AttendanceView attendanceView1;
    private AttendanceView attendanceView2;
    private AttendanceView attendanceView3;
    private AttendanceView attendanceView4;
    private AttendanceView attendanceView5;
    private AttendanceView attendanceView6;
    private AttendanceView attendanceView7;
    OnAttendanceClickListener listener;

    public DailyAttendanceDialog(Context context, List<Gift> gifts, OnAttendanceClickListener listener) {
        super(context);
        this.gifts = gifts;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_attendance);
        initView();
    }

    private void initView(){
        confirmButton = (Button)findViewById(R.id.dda_btn_confirm);
        progressBar = (ProgressBar)findViewById(R.id.dda_progress);
        attendanceView1 = (AttendanceView) findViewById(R.id.dda_attendanceview_1);
        attendanceView2 = (AttendanceView) findViewById(R.id.dda_attendanceview_2);
        attendanceView3 = (AttendanceView) findViewById(R.id.dda_attendanceview_3);
        attendanceView4 = (AttendanceView) findViewById(R.id.dda_attendanceview_4);
        attendanceView5 = (AttendanceView) findViewById(R.id.dda_attendanceview_5);
        attendanceView6 = (AttendanceView) findViewById(R.id.dda_attendanceview_6);
        attendanceView7 = (AttendanceView) findViewById(R.id.dda_attendanceview_7);

        setAttendanceData();

        confirmButton.setOnClickListener(this);
    }

    /**
     * 设置七天数据
     */
    private void setAttendanceData(){
        // With fewer than seven gifts, the day views keep their layout contents. Gifts past the
        // seventh are ignored.
        if (gifts.size() >= 7){
            // Must run first, since getAttendanceType compares each position against it.
            todayPosition = getTodayAttendancePosition();
            attendanceView1.setData(1,getAttendanceType(0),gifts.get(0));
            attendanceView2.setData(2,getAttendanceType(1),gifts.get(1));
            attendanceView3.setData(3,getAttendanceType(2),gifts.get(2));
            attendanceView4.setData(4,getAttendanceType(3),gifts.get(3));
            attendanceView5.setData(5,getAttendanceType(4),gifts.get(4));
            attendanceView6.setData(6,getAttendanceType(5),gifts.get(5));
            attendanceView7.setData(7,getAttendanceType(6),gifts.get(6));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dda_btn_confirm:{
                if (listener != null){
                    // With no listener the tap changes nothing. Otherwise the progress bar is
                    // shown before the callback runs.
                    progressBar.setVisibility(View.VISIBLE);
                    listener.onAttendance();
                }
            }
            break;
        }
    }

    public interface OnAttendanceClickListener{
        /**
         * 签到
         */
        public void onAttendance();
    }

    /**
     * 获取签到类型
     */
    private int getAttendanceType(int position) {
        // 1: 今天之前
        // 2: 今天
        // 3: 今天之后
        if (todayPosition > position) {
            // With todayHasSignIn flags 1,1,0,0,0,0,0, today is 2. Positions 0 and 1 then return
            // 1, position 2 returns 2, and positions 3 to 6 return 3.
            return 1;
        } else if (todayPosition == position) {
            return 2;
        }
        return 3;
    }

    /**
     * 取得今天的签到位置
     */
    private int getTodayAttendancePosition(){
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).todayHasSignIn == 0) {
                return i;
            }
        }
        // When every gift is already signed, position 0 is treated as today, so day 1 gets state 2
        // and the rest get state 3.
        return 0;
    }
}
