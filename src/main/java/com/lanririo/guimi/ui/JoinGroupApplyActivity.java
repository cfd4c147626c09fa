/*
 * Shows JoinGroupApplyFragment for the group passed in the intent, with the group's title in the
 * title bar and a back button that finishes the activity.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.JoinGroupApplyFragment;
import com.lanririo.guimi.vo.GroupInfo;

public class JoinGroupApplyActivity extends BaseActionBarActivity implements View.OnClickListener {

    private GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_apply);
        // The intent must carry a GroupInfo under group_info; the fragment argument and
        // initTitleBar both dereference it, so it is read before either.
        groupInfo = getIntent().getParcelableExtra("group_info");
        initTitleBar();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ajga_content, JoinGroupApplyFragment.newInstance(groupInfo.groupId))
                .commit();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(this);
        getTitleBar().getTitleText().setText(groupInfo.title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                finish();
                break;
        }
    }
}
