/*
 * Shows the group blacklist screen. It sets a title bar whose left button finishes the activity,
 * then puts a GroupMemberBlackListFragment built from the intent's "group_id" extra into the
 * ajml_content container.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GroupMemberBlackListFragment;

public class GroupMemberBlackListActivity extends BaseActionBarActivity {

    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        initTitleBar();

        groupId = getIntent().getStringExtra("group_id");
        // replace() removes whatever fragment is already in ajml_content, so after the activity is
        // recreated the fragment built here takes the place of the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.ajml_content, GroupMemberBlackListFragment.newInstance(groupId)).commit();
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("群黑名单");
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
