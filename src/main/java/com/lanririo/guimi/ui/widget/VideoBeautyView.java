/*
 * Panel with three tabs for a video call's face effects: a horizontal sticker list, a seek bar for
 * beauty strength, and a horizontal filter list. Construction inflates the layout and wires the
 * tab clicks and the seek bar. The lists and adapters are built only when setOnEventListener runs,
 * and that call also selects the sticker tab. Choices leave the view through OnViewEventListener:
 * stickers and sticker-linked filter types come from StickerAdapter callbacks, filters from
 * FilterAdapter, and strength from the seek bar. The last progress and the reset positions live in
 * static fields of VideoCallService.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.Utils;
import com.draviria.tracker.KwFilterType;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;
import com.lanririo.guimi.R;
import com.lanririo.guimi.media.OnViewEventListener;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.FilterAdapter;
import com.lanririo.guimi.ui.widget.adapter.recycleViewAdapter.StickerAdapter;
import com.lanririo.guimi.util.kwTrakerUtil.FilterConfigMgr;
import com.lanririo.guimi.util.kwTrakerUtil.StickerConfigMgr;
import com.lanririo.guimi.vo.StickerWrapperConfig;

import java.util.ArrayList;
import java.util.List;

public class VideoBeautyView extends FrameLayout implements View.OnClickListener, StickerAdapter.IStickerHandler, StickerAdapter.onStickerChangeListener {

    private RelativeLayout topLayout;
    private RecyclerView stickerList;
    private SeekBar beautySeekBar;
    private FilterAdjuster beautyAdjuster;
    private FilterAdjuster smoothAdjuster;
    private FilterAdjuster tintAdjuster;
    private RecyclerView filterList;
    private RelativeLayout bottomLayout;
    private ImageView stickerTab;
    private ImageView beautyTab;
    private ImageView filterTab;
    private OnViewEventListener eventListener;
    private StickerAdapter stickerAdapter;
    private FilterAdapter filterAdapter;

    private StickerConfigMgr stickerConfigMgr;


    /**
     * Must be called once, before the user touches any control, because the seek bar and the
     * adapter callbacks dereference eventListener. Each call appends the sticker entries to
     * stickerWrappers again and builds new adapters.
     */
    public void setOnEventListener(OnViewEventListener listener) {
        eventListener = listener;
        fillRecycleData();
        // performClick runs onClick, which shows the sticker list and marks its tab as selected.
        stickerTab.performClick();
    }

    public TextView backBtn;

    public VideoBeautyView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoBeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoBeautyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        stickerConfigMgr = new StickerConfigMgr();
        initView(ctx);
        initEvent();

        initBeautySeekBarParams();
    }

    private void initView(Context ctx) {
        Utils.init(getContext());
        LayoutInflater.from(ctx).inflate(R.layout.view_video_beauty, this);
        this.topLayout = (RelativeLayout) findViewById(R.id.vvb_top_layout);
        this.stickerList = (RecyclerView) findViewById(R.id.vvb_sticker_layout);
        this.beautySeekBar = (SeekBar) findViewById(R.id.vvb_seek_bar);
        this.filterList = (RecyclerView) findViewById(R.id.vvb_filter_layout);

        // Restores the progress kept across instances in VideoCallService. A stored 0 leaves the
        // layout's default progress in place.
        if (VideoCallService.BeautyProgressData != 0) {
            beautySeekBar.setProgress(VideoCallService.BeautyProgressData);
        }

        this.bottomLayout = (RelativeLayout) findViewById(R.id.vvb_bottom_layout);
        this.stickerTab = (ImageView) findViewById(R.id.vvb_sticker_img);
        this.beautyTab = (ImageView) findViewById(R.id.vvb_beauty_img);
        this.filterTab = (ImageView) findViewById(R.id.vvb_filter_img);
        this.backBtn = (TextView) findViewById(R.id.vvb_back_btn);
    }

    private void initEvent() {
        stickerTab.setOnClickListener(this);
        beautyTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
    }

    /**
     * 初始化美颜参数，进度条同时调节美白与磨皮
     */
    void initBeautySeekBarParams() {
        beautyAdjuster = new FilterAdjuster("美白", 2, 0.95f, 0.6f, 0.8f);
        smoothAdjuster = new FilterAdjuster("磨皮", 3, 0.95f, 0.3f, 0.5f);
        tintAdjuster = new FilterAdjuster("饱和", 4, 0.05f, 0.9f, 0.5f);

        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("Aoyj", "美白调试");
                // Stored statically so that a newly built panel starts from this value (see
                // initView).
                VideoCallService.BeautyProgressData = progress;
                // Switches the effect on, then sends the same progress to both the whitening and
                // the smoothing types, so one bar drives both.
                eventListener.onToggleChanged(true);
                eventListener.onFilterValueChanged(beautyAdjuster.getType(), progress);
                eventListener.onFilterValueChanged(smoothAdjuster.getType(), progress);
                VideoCallService.BeautyProgressData = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Position 0 is the NO_STICKER entry. With the front camera and a real sticker selected, entry
     * 0 is sent, so the listener receives no sticker. With the other camera, the selected sticker
     * is sent again. Exceptions, such as those from a call made before setOnEventListener created
     * the adapter, are printed and dropped.
     */
    public void swicthCamera(boolean isFront) {
        try {
            if (isFront) {
                if (stickerAdapter.getSelectedPos() > 0) {
                    onStickerChanged(stickerWrappers.get(0).stickerConfig);
                }
            } else {
                if (stickerAdapter.getSelectedPos() > 0) {
                    onStickerChanged(stickerWrappers.get(stickerAdapter.getSelectedPos()).stickerConfig);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the camera facing to the filter adapter. Any exception, including a null adapter
     * before setOnEventListener, is swallowed.
     */
    public void swicthCameraFilter(boolean isFront) {
        try {
            filterAdapter.swicthCamra(isFront);
        } catch (Exception e) {

        }
    }

    private void fillRecycleData() {
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(getContext());
        stickerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        stickerList.setLayoutManager(stickerLayoutManager);
        // Entry 0 is always NO_STICKER. swicthCamera and resumeStickerAdapter treat it as the
        // unselected state.
        stickerWrappers.add(new StickerWrapperConfig(StickerConfig.NO_STICKER));
        List<StickerConfig> stickers = getStickers();
        // When no sticker config is stored, the list holds only the NO_STICKER entry.
        if (stickers != null) {
            for (StickerConfig config : stickers) {
                StickerWrapperConfig stickerWrapper = new StickerWrapperConfig(config);
                stickerWrappers.add(stickerWrapper);
            }
        }
        // This view serves as both the sticker handler (writeSticker) and the change listener
        // (onStickerChanged).
        stickerAdapter = new StickerAdapter(getContext(), stickerWrappers, this, this);
        stickerList.setAdapter(stickerAdapter);
        // 设置滤镜变换监听器
        stickerAdapter.setOnFilterChangeListener(new StickerAdapter.onFilterChangeListener() {
            @Override
            public void onFilterChanged(KwFilterType filterType) {
                // Filter types tied to a sticker are forwarded unchanged to the event listener.
                eventListener.onFilterTypeChanged(filterType);
            }
        });

        /** 设置对应的样例滤镜效果列表 */
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getContext());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(filterLayoutManager);

        filterAdapter = new FilterAdapter(getContext(), FilterConfigMgr.getFilters());
        filterList.setAdapter(filterAdapter);
        filterAdapter.setOnFilterChangeListener(new FilterAdapter.onFilterChangeListener() {
            @Override
            public void onFilterChanged(KwFilter filter) {
                eventListener.onFilterChanged(filter);
            }
        });
    }

    int bottomStyle;

    @Override
    public void onClick(View v) {
        // Each tab stores its index in bottomStyle and applies it: 0 for stickers, 1 for the
        // beauty bar, 2 for filters.
        switch (v.getId()) {
            case R.id.vvb_back_btn:
                this.setVisibility(GONE);
                break;
            case R.id.vvb_sticker_img:
                bottomStyle = 0;
                setBottomStyle(bottomStyle);
                break;
            case R.id.vvb_beauty_img:
                bottomStyle = 1;
                setBottomStyle(bottomStyle);
                break;
            case R.id.vvb_filter_img:
                bottomStyle = 2;
                setBottomStyle(bottomStyle);
                break;
        }
    }

    /**
     * Shows one of the three panels, hides the other two, and gives each tab a selected or normal
     * drawable to match.
     */
    void setBottomStyle(int style) {
        switch (style) {
            case 0:
                stickerTab.setImageDrawable(getResources().getDrawable(R.drawable.beauty_img_selected));
                beautyTab.setImageDrawable(getResources().getDrawable(R.drawable.sticker_img_norm));
                filterTab.setImageDrawable(getResources().getDrawable(R.drawable.filter_img_norm));
                stickerList.setVisibility(VISIBLE);
                beautySeekBar.setVisibility(GONE);
                filterList.setVisibility(GONE);
                break;
            case 1:
                stickerTab.setImageDrawable(getResources().getDrawable(R.drawable.beauty_img_norm));
                beautyTab.setImageDrawable(getResources().getDrawable(R.drawable.sticker_img_selected));
                filterTab.setImageDrawable(getResources().getDrawable(R.drawable.filter_img_norm));
                stickerList.setVisibility(GONE);
                beautySeekBar.setVisibility(VISIBLE);
                filterList.setVisibility(GONE);
                break;
            case 2:
                stickerTab.setImageDrawable(getResources().getDrawable(R.drawable.beauty_img_norm));
                beautyTab.setImageDrawable(getResources().getDrawable(R.drawable.sticker_img_norm));
                filterTab.setImageDrawable(getResources().getDrawable(R.drawable.filter_img_selected));
                stickerList.setVisibility(GONE);
                beautySeekBar.setVisibility(GONE);
                filterList.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void writeSticker(StickerConfig config) {
        // Persists a sticker config through StickerConfigMgr when the adapter asks for it.
        stickerConfigMgr.writeStickerConfig(config);
    }

    @Override
    public void onStickerChanged(StickerConfig config) {
        eventListener.onStickerChanged(config);
    }


    /**
     * Index matches the adapter position: 0 is NO_STICKER, followed by the stored stickers in
     * config order.
     */
    List<StickerWrapperConfig> stickerWrappers = new ArrayList<>();

    private List<StickerConfig> getStickers() {
        // Returns null when no config is stored. fillRecycleData treats that as having no
        // stickers.
        return stickerConfigMgr.readStickerConfig() == null ? null : stickerConfigMgr.readStickerConfig().getStickers();
    }

    /* 重置贴图与滤镜的选中项 */
    public void resumeStickerAdapter() {
        // Moves the sticker selection back to 0, then redraws both the old row and row 0. Nothing
        // happens while the adapter is null or already at 0.
        if (stickerAdapter != null && stickerAdapter.getSelectedPos() > 0) {
            int pos = stickerAdapter.getSelectedPos();
            stickerAdapter.setSelecedPos(0);
            stickerAdapter.notifyItemChanged(pos);
            VideoCallService.tickerPosition = 0;
            stickerAdapter.notifyItemChanged(0);
        }

        // For filters, this zeroes VideoCallService.filterPosition and redraws the previously
        // selected row and row 0.
        if (filterAdapter != null && filterAdapter.getSelected() > 0) {
            int pos = filterAdapter.getSelected();
            VideoCallService.filterPosition = 0;
            filterAdapter.notifyItemChanged(pos);
            filterAdapter.notifyItemChanged(0);
        }

    }

}
