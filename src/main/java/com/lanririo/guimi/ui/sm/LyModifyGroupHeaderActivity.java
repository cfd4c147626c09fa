/*
 * Edits a group's avatar pictures, up to six, in a grid from HeadActivity. picItems holds what the
 * grid shows: existing picture strings, Uris of new crops, and a trailing "" that acts as the add
 * slot. picNames runs in parallel but has no entry for that slot, and it marks new pictures with
 * the prefix "new_". Saving builds three lists that the presenter reads through the getters. A
 * successful save posts LyGroupProfileChangeEvent and closes the screen.
 */
package com.lanririo.guimi.ui.sm;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.LyGroupProfileChangeEvent;
import com.lanririo.guimi.presenter.IView.IModifyGroupHeaderView;
import com.lanririo.guimi.presenter.ModifyGroupHeaderPresenter;
import com.lanririo.guimi.ui.HeadActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmUITool;
import com.lanririo.guimi.ui.widget.adapter.HeadGridViewAdapter;
import com.lanririo.guimi.vo.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改群头像
 */
@Route(path = "/ly/group_profile_modify_header")
public class LyModifyGroupHeaderActivity extends HeadActivity implements IModifyGroupHeaderView {
    private ModifyGroupHeaderPresenter headerPresenter;
    private List<String> paramsPositions;
    private List<Uri> uploadUris;
    private List<String> reallyUriList;
    @Autowired
    public GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so groupInfo is already set during the base
        // class's creation.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Existing pictures go into both lists. With fewer than 6, an add slot follows: 4 pictures
        // give 5 grid items. With no groupInfo or pictures, the grid holds only the add slot.
        if (groupInfo != null && groupInfo.groupPics != null) {
            for (int i = 0; i < groupInfo.groupPics.length; i++) {
                picItems.add(groupInfo.groupPics[i]);
                picNames.add(groupInfo.groupPics[i]);
            }
            if (groupInfo.groupPics.length < 6) {
                picItems.add("");
            }
        } else {
            picItems.add("");
        }
        adapter = new HeadGridViewAdapter(picItems, this);
        adapter.setUpdateHeadImageListener(headImageListener);
        picGrid.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        getTitleBar().display(5);
        getTitleBar().getLeftButton().setTag(Integer.valueOf(0));
        getTitleBar().getLeftButton().setOnClickListener(view -> finish());
        getTitleBar().getRightButton().setTag(Integer.valueOf(1));
        getTitleBar().getRightButton().setOnClickListener(view -> saveGroupHeaders());
        getTitleBar().getTitleText().setText("群头像");
        getTitleBar().getRightText().setText(getString(R.string.save));
    }

    private void saveGroupHeaders() {
        initUploadUris();
        initParamsPositions();
        initReallyImageUriList();
        // Iterates picNames, so the "" add slot at the end of picItems is skipped. Example:
        // picNames [a, b, new_2] and picItems [a, b, uri, ""] give uploadUris [uri],
        // paramsPositions ["2"] and reallyUriList [a, b, uri as text].
        for (int i = 0; i < picNames.size(); i++) {
            // Only beginCrop writes "new_" names, and it stores a Uri at the same index, so the
            // cast holds.
            if (picNames.get(i).contains("new_")) {
                uploadUris.add((Uri) picItems.get(i));
                paramsPositions.add(String.valueOf(i));
            }
            if (picItems.get(i) instanceof String) {
                reallyUriList.add((String) picItems.get(i));
            } else {
                reallyUriList.add(picItems.get(i).toString());
            }
        }
        // The list is never null after initReallyImageUriList. It is empty only when there are no
        // pictures, and then a warning is shown instead of a request.
        if (reallyUriList != null && reallyUriList.size() > 0) {
            initPresenter();
            showSmDialog();
            headerPresenter.modifyGroupHeader();
        } else {
            requestFail("请选择图片");
        }
    }

    /**
     * Reusing and clearing the list lets each save start from an empty list while the getters keep
     * returning the same instance.
     */
    private void initUploadUris() {
        if (uploadUris == null) {
            uploadUris = new ArrayList<>();
        }
        uploadUris.clear();
    }

    private void initParamsPositions() {
        if (paramsPositions == null) {
            paramsPositions = new ArrayList<>();
        }
        paramsPositions.clear();
    }

    @Override
    public void doSubmitSuccess(String mDescription) {

    }

    private void initPresenter() {
        if (headerPresenter == null) {
            headerPresenter = new ModifyGroupHeaderPresenter(this);
        }
    }

    private void initReallyImageUriList() {
        if (reallyUriList == null) {
            reallyUriList = new ArrayList<>();
        }
        reallyUriList.clear();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headerPresenter != null) {
            headerPresenter.release();
        }
    }

    @Override
    protected void beginCrop(Uri uri) {
        // Uses the Uri that cropSourceMap holds for this uri when there is one, otherwise the uri
        // itself.
        Uri newUri = cropSourceMap.get(uri) != null ? cropSourceMap.get(uri) : uri;
        if (isAppendMode) {
            // Below 6 items, the add slot is replaced by the new picture and a fresh slot is
            // appended: [a, ""] becomes [a, uri, ""]. At 6 items with only 5 names, index 5 is the
            // add slot, so it is filled and no new slot is added, which caps the grid at 6.
            if (picItems.size() < 6) {
                picItems.remove(picItems.size() - 1);
                picItems.add(newUri);
                picItems.add("");   //增加最后一个图片选择
                picNames.add("new_" + selectedIndex);
            } else if (picNames.size() < 6) {
                picItems.set(5, newUri);
                picNames.add("new_" + selectedIndex);
            } else {
                picItems.set(selectedIndex, newUri);
                picNames.set(selectedIndex, "new_" + selectedIndex);
            }
        } else {
            // Outside append mode, the selected slot is overwritten and marked as new, so the next
            // save uploads it.
            picItems.set(selectedIndex, newUri);
            picNames.set(selectedIndex, "new_" + selectedIndex);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestSuccess() {
        hideDialog();
        EventBus.getDefault().post(new LyGroupProfileChangeEvent(3, ""));
        SmUITool.showActivityResultTipMsgAndFinish(this, "操作成功");
    }

    @Override
    public void requestFail(String message) {
        hideDialog();
        SmUITool.showActivityWarningTipMsg(this, message);
    }

    @Override
    public List<String> getParmsPosition() {
        return paramsPositions;
    }

    @Override
    public String getGroupId() {
        // Returns null when no groupInfo was passed in.
        return groupInfo != null ? groupInfo.groupId : null;
    }

    @Override
    public List<String> getReallyUriList() {
        return reallyUriList;
    }

    @Override
    public String getCertificationDesc() {
        return null;
    }

    @Override
    public List<Uri> getUris() {
        return uploadUris;
    }
}
