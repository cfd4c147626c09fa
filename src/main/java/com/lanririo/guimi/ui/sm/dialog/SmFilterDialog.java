/*
 * Bottom sheet that lets the user choose filter options for one of three tabs and returns the
 * choices as strings. The list shows label groups: gender, type and activity time, plus distance
 * on one tab. Each group is given the current tab's map through setParamsMap. change(position)
 * swaps which groups are shown and which map is current, and the VIP switch also writes into the
 * current map. On confirm, getReturnValue converts each entry of the current map, and the results
 * go to the listener together with onlyVip and, when the area group is visible, the picked city.
 */
package com.lanririo.guimi.ui.sm.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.widget.SmSwitchView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmFilterLableLayoutAdpater;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmFilterLabelLayoutInfo;
import com.lanririo.guimi.vo.sm.SmFilterLableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmFilterDialog extends BaseDialog {

    @BindView(R.id.filter_layout_list_view)
    RecyclerView filterLayoutListView;
    @BindView(R.id.swicth_layout)
    SmSwitchView swicthLayout;
    @BindView(R.id.group_area)
    Group groupArea;
    @BindView(R.id.address_choose_layout)
    FrameLayout addressChooseLayout;


    private String[] genderItems = new String[]{"全部", "男", "女"};

    private String[] smTypeItems = new String[]{"全部", "S", "M", "S&M"};

    private String[] activeTimeItems = new String[]{"最近活跃", "最新注册", "最近更新"};
    private String[] timeItems = new String[]{"15分钟", "1小时", "1天", "3天"};
    private String[] distanceItems = new String[]{"10km", "50km", "100km", "100km+"};

    /**
     * Backing list for the adapter. It is cleared and refilled on every tab switch, and the
     * adapter is notified afterwards.
     */
    private List<SmFilterLabelLayoutInfo> layoutInfoList = new ArrayList();

    private SmFilterLableLayoutAdpater labelLayoutAdapter;

    private final Activity activity;
    private SmAreaPickerViewProvider addressPickerProvider;

    /**
     * One map per tab. Each is created on first use and kept for the dialog's lifetime, so choices
     * survive switching away and back. Every value must be an Integer, because confirm casts each
     * one to int.
     */
    private Map<String, Object> commonParams, nearbyParams, onlineParams;

    /**
     * Points at the map belonging to the tab currently shown; the VIP switch and confirm both read
     * and write through it.
     */
    private Map<String, Object> currentParams;

    /**
     * Reused between confirms: the listener receives the same instance each time, and it is
     * cleared on the next confirm.
     */
    private Map<String, String> resultParams;

    /**
     * The label groups are built once and shared across tabs; each tab setup points them at its
     * own map with setParamsMap.
     */
    private SmFilterLabelLayoutInfo genderInfo;

    private SmFilterLabelLayoutInfo smTypeInfo;

    private SmFilterLabelLayoutInfo activeTimeInfo;

    private SmFilterLabelLayoutInfo timeInfo;

    private SmFilterLabelLayoutInfo distanceInfo;

    private OnFilterConfirmListener confirmListener;

    public SmFilterDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_dialog_filter);
        // initStyle needs addressChooseLayout bound, and init needs the list and the switch bound,
        // so both run after ButterKnife.bind.
        ButterKnife.bind(this);
        initStyle();
        init();
    }

    private void initStyle() {
        final Window window = this.getWindow();
        if (window != null) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = FrameLayout.LayoutParams.MATCH_PARENT;
            attr.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogAnimationStyle);
            window.setAttributes(attr);
        }
        // Starts the asynchronous load of the city picker into addressChooseLayout. The picked
        // city is read on confirm only while groupArea is visible.
        addressPickerProvider = new SmAreaPickerViewProvider(addressChooseLayout, activity);
        addressPickerProvider.generalAddressPickerView();
    }

    private void init() {
        filterLayoutListView.setLayoutManager(new LinearLayoutManager(getContext()));

        filterLayoutListView.addItemDecoration(new InnerCustomizeItemSpace());
        labelLayoutAdapter = new SmFilterLableLayoutAdpater(layoutInfoList);
        filterLayoutListView.setAdapter(labelLayoutAdapter);
        // Starts on the first tab, which also sets currentParams. setVipSwicth below depends on
        // that, because it reads currentParams.
        initIdPhotoData();
        // Stores the switch position under onlyVip in whichever map is current when the change
        // happens.
        swicthLayout.setOnSwitchStatuChangeListener(position ->
                currentParams.put("onlyVip", position));
        setVipSwicth();
    }

    private void initIdPhotoData() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }
        currentParams = commonParams;
        layoutInfoList.clear();
        addCommen();
        addIdPhotoActiveTime();
        for (SmFilterLabelLayoutInfo info : layoutInfoList) {
            info.setParamsMap(commonParams);
        }
        labelLayoutAdapter.notifyDataSetChanged();
        groupArea.setVisibility(View.GONE);
    }

    private void setVipSwicth() {
        // When a tab's map has no onlyVip entry yet, the switch is shown at 0.
        int switchFlag = currentParams.get("onlyVip") != null ? (int) currentParams.get("onlyVip") : 0;
        swicthLayout.setSwitch(switchFlag);
    }


    /**
     * Positions 0, 1 and 2 rebuild the list for that tab and select its map. Any other position
     * rebuilds nothing and keeps the current map, but still resyncs the switch. initIdPhotoData
     * sets currentParams itself, while the other two setups rely on this switch to do it.
     */
    public void change(int position) {
        switch (position) {
            case 0: {
                this.initIdPhotoData();
                currentParams = commonParams;
                break;
            }
            case 1: {
                this.initNearby();
                currentParams = nearbyParams;
                break;
            }
            case 2: {
                this.initOnline();
                currentParams = onlineParams;
                break;
            }
        }
        setVipSwicth();
    }

    private void initNearby() {
        if (nearbyParams == null) {
            nearbyParams = new HashMap<>();
        }
        layoutInfoList.clear();
        addCommen();
        addOtherActivityTime();
        addDistance();
        for (SmFilterLabelLayoutInfo info : layoutInfoList) {
            info.setParamsMap(nearbyParams);
        }
        labelLayoutAdapter.notifyDataSetChanged();
        groupArea.setVisibility(View.GONE);
    }

    private void initOnline() {
        if (onlineParams == null) {
            onlineParams = new HashMap<>();
        }
        layoutInfoList.clear();
        addCommen();
        addOtherActivityTime();
        for (SmFilterLabelLayoutInfo info : layoutInfoList) {
            info.setParamsMap(onlineParams);
        }
        labelLayoutAdapter.notifyDataSetChanged();
        groupArea.setVisibility(View.GONE);
    }

    /**
     * Adds the gender group and then the type group, creating each one on first use with one label
     * per item string.
     */
    private void addCommen() {
        if (genderInfo == null) {
            genderInfo = new SmFilterLabelLayoutInfo();
            genderInfo.setTitle("性别");
            genderInfo.setTag("gender");
            List<SmFilterLableInfo> list = new ArrayList();
            for (String key : genderItems) {
                SmFilterLableInfo info = new SmFilterLableInfo();
                info.setDesc(key);
                list.add(info);
            }
            genderInfo.setmList(list);
        }

        layoutInfoList.add(genderInfo);

        if (smTypeInfo == null) {
            smTypeInfo = new SmFilterLabelLayoutInfo();
            smTypeInfo.setTag("smType");
            smTypeInfo.setTitle("类型");
            List<SmFilterLableInfo> list = new ArrayList();
            for (String key : smTypeItems) {
                SmFilterLableInfo info = new SmFilterLableInfo();
                info.setDesc(key);
                list.add(info);
            }
            smTypeInfo.setmList(list);
        }

        layoutInfoList.add(smTypeInfo);
    }

    private void addIdPhotoActiveTime() {
        if (activeTimeInfo == null) {
            activeTimeInfo = new SmFilterLabelLayoutInfo();
            // Only this group sets a show count, 3, the same as its number of items.
            activeTimeInfo.setShowCount(3);
            activeTimeInfo.setTag("activeType");
            activeTimeInfo.setTitle("最近活跃时间");
            List<SmFilterLableInfo> list = new ArrayList();
            for (String key : activeTimeItems) {
                SmFilterLableInfo info = new SmFilterLableInfo();
                info.setDesc(key);
                list.add(info);
            }
            activeTimeInfo.setmList(list);
        }

        layoutInfoList.add(activeTimeInfo);

    }

    private void addOtherActivityTime() {
        if (timeInfo == null) {
            timeInfo = new SmFilterLabelLayoutInfo();
            timeInfo.setTag("timeType");
            timeInfo.setTitle("最近活跃时间");
            List<SmFilterLableInfo> list = new ArrayList();
            for (String key : timeItems) {
                SmFilterLableInfo info = new SmFilterLableInfo();
                info.setDesc(key);
                list.add(info);
            }
            timeInfo.setmList(list);
        }
        layoutInfoList.add(timeInfo);
    }

    private void addDistance() {
        if (distanceInfo == null) {
            distanceInfo = new SmFilterLabelLayoutInfo();
            distanceInfo.setTag("distanceType");
            distanceInfo.setTitle("距离");
            List<SmFilterLableInfo> list = new ArrayList();
            for (String key : distanceItems) {
                SmFilterLableInfo info = new SmFilterLableInfo();
                info.setDesc(key);
                list.add(info);
            }
            distanceInfo.setmList(list);
        }
        layoutInfoList.add(distanceInfo);

    }


    @OnClick({R.id.cancle_img, R.id.confirm_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancle_img:
                dismiss();
                break;
            case R.id.confirm_layout:
                // Values from the previous confirm are dropped before the current tab's map is
                // converted.
                if (resultParams == null) {
                    resultParams = new HashMap<>();
                } else {
                    resultParams.clear();
                }
                if (currentParams != null && currentParams.size() > 0) {
                    for (Map.Entry<String, Object> entry : currentParams.entrySet()) {
                        // For example, with gender index 2 and timeType index 0 selected,
                        // resultParams gets gender "0" and timeType "1".
                        String value = getReturnValue(entry.getKey(), (int) entry.getValue());
                        resultParams.put(entry.getKey(), value);
                    }
                }
                // region is sent only while the area group is shown. Its value is whatever city
                // the picker last reported, or the provider's default.
                if (groupArea != null && groupArea.getVisibility() == View.VISIBLE) {
                    resultParams.put("region", addressPickerProvider.getChooseCity());
                }
                // onlyVip is always put here, as 0 if the switch was never changed, replacing the
                // converted copy the loop above may have written.
                int switchFlag = currentParams.get("onlyVip") != null ? (int) currentParams.get("onlyVip") : 0;
                resultParams.put("onlyVip", String.valueOf(switchFlag));
                if (confirmListener != null) {
                    confirmListener.onFilterConfirm(resultParams);
                }
                dismiss();
                break;
        }
    }

    /**
     * Converts a selected index into the value sent for its key. gender maps 0 (the first item,
     * 全部) to -1, 1 to 1 and 2 to 0. smType subtracts one, so 全部 becomes -1 and S becomes 0.
     * timeType and distanceType add one, so the first item becomes 1. activeType and any other
     * key, such as onlyVip, are sent unchanged.
     */
    private String getReturnValue(String key, int value) {
        String filterValue = String.valueOf(value);
        switch (key) {
            case "gender":
                if (value == 0) {
                    filterValue = String.valueOf(value - 1);
                }
                if (value == 1) {
                    filterValue = String.valueOf(1);
                }
                if (value == 2) {
                    filterValue = String.valueOf(0);
                }
                break;
            case "smType":
                filterValue = String.valueOf(value - 1);
                break;
            case "activeType":
                filterValue = String.valueOf(value);
                break;
            case "timeType":
                filterValue = String.valueOf(value + 1);
                break;
            case "distanceType":
                filterValue = String.valueOf(value + 1);
                break;
        }
        return filterValue;
    }


    /**
     * Adds 27dp below every row of the filter list, including the last one.
     */
    private class InnerCustomizeItemSpace extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Tools.dpToPx(getContext(), 27f);
        }
    }

    /**
     * Called on confirm with the converted parameters, before the dialog is dismissed.
     */
    public void setOnFilterConfirmListener(OnFilterConfirmListener l) {
        confirmListener = l;
    }

    public interface OnFilterConfirmListener {
        void onFilterConfirm(Map<String, String> params);
    }

}
