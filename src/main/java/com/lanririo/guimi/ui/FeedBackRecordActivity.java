/*
 * Shows the feedback record list by placing a new FeedBackRecordFragment into the content
 * container of a reused layout, under a titled bar whose left button closes the screen.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.FeedBackRecordFragment;

public class FeedBackRecordActivity extends BaseActionBarActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        initTitle();
        FeedBackRecordFragment feedBackRecordFragment = FeedBackRecordFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.ajml_content, feedBackRecordFragment).commit();
    }

    private void initTitle(){
        getTitleBar().display(2);
        getTitleBar().getTitleText().setText("反馈记录");
        getTitleBar().getLeftButton().setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_view:
                finish();
                break;
            default:
                break;
        }
    }
}
