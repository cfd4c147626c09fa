/*
 * Shows the group-info edit menu for the GroupInfo passed in the group_info extra. Tapping the
 * name or description row first sets a static callback on the matching editor activity, then
 * starts it. The callback writes the edited value back into groupInfo and forwards it to the
 * static updateGroupListener. The notice row opens the notice editor only when hasInGroup is set.
 * A broadcast receiver, registered in onCreate and unregistered in onDestroy, replaces groupInfo
 * whenever the update action arrives.
 */
package com.lanririo.guimi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.vo.GroupInfo;

public class GroupInfoEditActivity extends BaseActionBarActivity implements View.OnClickListener {
    private LinearLayout nameLayout;
    private LinearLayout descLayout;
    private LinearLayout adLayout;
    private GroupInfo groupInfo;
    /**
     * Static, so every instance shares it; it is set through setUpdateGroupListener and checked
     * for null before each forward.
     */
    static UpdateGroupListener updateGroupListener;

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGroupInfo(intent);
        }
    };

    /**
     * Reads the groupInfo extra, a different key from the group_info extra read at start; if the
     * broadcast lacks that extra, groupInfo becomes null.
     */
    private void updateGroupInfo(Intent intent) {
        groupInfo = intent.getParcelableExtra("groupInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_edit);
        getDataFromIntent();
        initView();
        initTitleBar();
        initEvent();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanririo.guimi.action.UPDATA_GROUPINFO");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from
        // other apps are not delivered to it. Older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getDataFromIntent() {
        groupInfo = getIntent().getParcelableExtra("group_info");
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getTitleText().setText(getString(R.string.group_info_edit));
    }

    private void initView() {
        nameLayout = (LinearLayout) findViewById(R.id.agie_layout_name);
        descLayout = (LinearLayout) findViewById(R.id.agie_layout_desc);
        adLayout = (LinearLayout) findViewById(R.id.agie_layout_ad);
    }

    private void initEvent() {
        nameLayout.setOnClickListener(this);
        descLayout.setOnClickListener(this);
        adLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The title bar's left button shares this handler, so its left_view id is matched
        // alongside the three rows.
        switch (view.getId()) {
            case R.id.left_view:
                finish();
                break;
            case R.id.agie_layout_name:
                // The callback has to be set before startActivity. It stores the new name in
                // groupInfo, so a later tap passes the edited name, then tells updateGroupListener
                // if one is set.
                EditGroupNameActivity.setUpdateGroupInfoListener(new EditGroupNameActivity.UpdateGroupInfoListener() {
                    @Override
                    public void onGroupNameChanged(String newName) {
                        groupInfo.title = newName;
                        if (updateGroupListener != null) {
                            updateGroupListener.onNameChanged(newName);
                        }
                    }
                });
                Intent intent = new Intent(this, EditGroupNameActivity.class);
                intent.putExtra("group_id", groupInfo.groupId);
                intent.putExtra("group_name", groupInfo.title);
                startActivity(intent);
                break;
            case R.id.agie_layout_desc:
                // Same pattern for the description: the callback stores the new text in groupInfo
                // and forwards it.
                EditGroupDescActivity.setUpdateGroupInfoListener(new EditGroupDescActivity.UpdateGroupDescListener() {
                    @Override
                    public void onGroupDescChanged(String newDesc) {
                        groupInfo.description = newDesc;
                        if (updateGroupListener != null) {
                            updateGroupListener.onDescChanged(newDesc);
                        }
                    }
                });
                Intent toDescIntent = new Intent(this, EditGroupDescActivity.class);
                toDescIntent.putExtra("group_id", groupInfo.groupId);
                toDescIntent.putExtra("group_desc", groupInfo.description);
                startActivity(toDescIntent);
                break;
            case R.id.agie_layout_ad:
                // Only members reach the notice editor, which receives the whole groupInfo and
                // is_group_admin true; for non-members the tap does nothing.
                if (groupInfo.hasInGroup) {
                    Intent toAdIntent = new Intent(this, GroupNoticeEditActivity.class);
                    toAdIntent.putExtra("is_group_admin", true);
                    toAdIntent.putExtra("group_info", groupInfo);
                    startActivity(toAdIntent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(updateReceiver);
    }

    public static void setUpdateGroupListener(UpdateGroupListener updateGroupListener) {
        GroupInfoEditActivity.updateGroupListener = updateGroupListener;
    }

    public interface UpdateGroupListener {
        void onNameChanged(String newName);
        void onDescChanged(String newDesc);
    }
}
