/*
 * Runs a check-in lottery dialog on a 3x3 grid: the centre cell starts the spin, and the eight
 * outer cells show prizes that light up one at a time, clockwise. The caller sets the texts, stage
 * and prizes before the dialog is first shown, because onCreate copies the texts into views and
 * the adapter reads prizes. Each spinHandler message lights one cell and posts the next message
 * after calculateSpeed's delay until the stop rule holds. Then outside taps may close the dialog,
 * and a CheckInFinishEvent is posted.
 */
package com.lanririo.guimi.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CheckInFinishEvent;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.SignLotteryInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog that runs a highlight around a grid of prize slots; prizes must be set before show,
 * since the adapter reads them.
 */
public class DailySignLottery extends Dialog {

    String continuousInfo;
    String experienceText;
    String tomorrowExperience;
    int stage;
    /**
     * Read by index up to grid position 8 and by getCount, so the grid expects nine entries; entry
     * 4 sits under the centre button and is never bound.
     */
    List<SignLotteryInfo> prizes;

    public View centerView;

    private ExpandGridView gridView;
    private TextView continuousInfoView;
    private TextView experienceView;
    private TextView tomorrowExperienceView;

    private GridviewAdapter adapter;

    /**
     * Maps a grid position to that cell's background view; the spin shows its highlight by
     * disabling this view.
     */
    private SparseArray<TextView> itemViews;
    private SparseArray<Integer> slotIndices;
    private TextView currentView;
    private Handler spinHandler;

    /**
     * Ring step 0..7 to light next; round starts at 1 and goes up each time the step wraps past 7.
     */
    private int currentPosition;
    private int round;

    /**
     * This is a ring step, not a grid position: step 7 maps through slotIndices to grid cell 3,
     * where the spin stops.
     */
    int targetPosition = 7;
    private boolean spinning = false;
    private boolean finished = false;
    /**
     * Overwritten during the first lap with the delay computed for step 7, about 82 ms, which is
     * then the constant for round 2 and the base from round 3 on.
     */
    private Double baseSpeed = 100d;

    /**
     * Holds every background built for grid position 0; getView may run more than once per
     * position, so all copies are toggled together with the highlight.
     */
    List<TextView> firstRowViews = new ArrayList<>();

    private Context context;

    public DailySignLottery(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_daily_sign_jgg);
        initView();
        initData();
    }

    private void initView() {
        gridView = (ExpandGridView)findViewById(R.id.ddsj_gridview);
        continuousInfoView = (TextView)findViewById(R.id.ddsj_sign_continuous_info);
        experienceView = (TextView)findViewById(R.id.ddsj_sign_experience);
        tomorrowExperienceView = (TextView)findViewById(R.id.ddsj_sign_tomorrow_experience);
    }

    private void initData(){
        // Outside taps can't close the dialog while it spins; the handler turns this back on once
        // the spin finishes.
        setCanceledOnTouchOutside(false);
        round = 1;
        currentPosition = 0;
        itemViews = new SparseArray<>();
        // The 8 slots around the centre of the 3x3 grid, clockwise from the top left: spin
        // position 0..7 lights grid position 0, 1, 2, 5, 8, 7, 6, 3.
        slotIndices = new SparseArray<>();
        int[] ring = {0, 1, 2, 5, 8, 7, 6, 3};
        for (int i = 0; i < ring.length; i++) {
            slotIndices.put(i, ring[i]);
        }
        continuousInfoView.setText(continuousInfo);
        experienceView.setText(experienceText);
        tomorrowExperienceView.setText(tomorrowExperience);

        adapter = new GridviewAdapter();
        gridView.setAdapter(adapter);
        spinHandler = new Handler(context.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                // The previous highlight is undone first, including every position-0 copy, so only
                // one cell looks lit.
                if (currentView!=null){
                    currentView.setEnabled(true);
                    if ((int)(currentView.getTag())==0)
                        for (TextView view : firstRowViews){
                            view.setEnabled(true);
                        }
                }
                // All eight ring cells must have been built by the adapter before a spin starts,
                // since itemViews has an entry only for cells getView has produced.
                currentView = itemViews.get(slotIndices.get(currentPosition));
                currentView.setEnabled(false);
                currentView.getTag();
                if ((int)(currentView.getTag())==0)
                    for (TextView view : firstRowViews){
                        view.setEnabled(false);
                    }
                // The spin stops only in round 4 or later on step 7, so a run lights 32 cells:
                // three full laps plus steps 0 to 7, ending on grid cell 3, which stays disabled
                // as the result.
                if (round>3)
                if (currentPosition==targetPosition){
                    finished = true;
                }
                currentPosition++;
                // Integer division adds one to round exactly when the step reaches 8, and the
                // modulo wraps it to 0; for example, step 7 in round 2 becomes step 0 of round 3.
                round = round + currentPosition/8;
                currentPosition = currentPosition%8;
                if (!finished){
                    spinHandler.sendEmptyMessageDelayed(0, calculateSpeed(currentPosition,round));
                }else {
                    setCanceledOnTouchOutside(true);
                    EventBus.getDefault().post(new CheckInFinishEvent());
                }
            }
        };
    }

    // Delay before the next highlight step: shrinks in the first round, stays constant in the second, then grows.
    private long calculateSpeed(int pos, int round) {
        Double res = 0d;
        if (round <= 1) {
            // The degree angle is worked out in integer arithmetic first: step 1 gives 90/8 = 11
            // degrees, sin ≈ 0.19, delay ≈ 200 - 23 = 177 ms; step 7 gives 78 degrees, delay ≈
            // 82.6 ms.
            res = 200 - Math.sin((((round - 1) * 8 + pos) * 90 / 8) * Math.PI / 180) * 120;
            Log.i("speed", res + "");
            if (round == 1 && pos == 7) {
                baseSpeed = res;
            }
        } else if (round>1&&round<=2)
            res = baseSpeed;
        else {
            // From round 3 the angle is ((round-3)*8+pos)*90/15 in integers: round 3 step 7 gives
            // 42 degrees, about 82.6 + 53.5 = 136 ms; round 4 step 7 gives 90 degrees, about 162
            // ms.
            res = baseSpeed + Math.sin(((round-1-1-1)*8+pos) * 90 / (targetPosition + 8) * Math.PI / 180) * 80;
        }
        return res.longValue();
    }

    private void bindData(ViewHolder holder, SignLotteryInfo info) {
        holder.description.setText(info.description);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(info.url))
                .setResizeOptions(new ResizeOptions(Tools.dpToPx(context, 40), Tools.dpToPx(context, 40)))
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.image.getController())
                .setImageRequest(request).build();
        holder.image.setController(controller);
    }

    class ViewHolder{
        public XAADraweeView image;
        public TextView description;
        private TextView background;
        private LinearLayout infoLayout;

        public ViewHolder(View convertView) {
            image = (XAADraweeView) convertView.findViewById(R.id.gil_img);
            description = (TextView) convertView.findViewById(R.id.gil_tv);
            background = (TextView)convertView.findViewById(R.id.gil_bg);
            infoLayout = (LinearLayout)convertView.findViewById(R.id.gil_info_layout);
        }
    }

    private class GridviewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return prizes.size();
        }

        @Override
        public Object getItem(int position) {
            return prizes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a new cell and registers its
            // background in itemViews under the position.
            convertView = View.inflate(context, R.layout.grid_item_lottery, null);
            ViewHolder holder = new ViewHolder(convertView);
            itemViews.put(position,holder.background);
            if (position==0)
                firstRowViews.add(holder.background);
            if (stage==3){
                itemViews.put(position,holder.background);
            }

            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The tag holds the grid position, which the spin handler reads to spot grid cell 0.
            holder.background.setTag(position);

            if (position==4){
                centerView = holder.background;
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.selector_lottery_bt_gb));
                holder.infoLayout.setVisibility(View.GONE);
                holder.background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (spinHandler!=null) {
                            spinHandler.sendEmptyMessage(0);
                            // Disabling the button after the first message keeps a second click
                            // from starting another message chain alongside the first.
                            v.setEnabled(false);
                        }
                    }
                });
            } else {
                bindData(holder, prizes.get(position));
            }

            return convertView;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static class DailySignLotteryBuilder{

    }
}
