/*
 * Hosts one TopListFragment built from the intent extras tableId, tableName, show_type (default 3)
 * and show_voice (default false), under a title bar showing tableName. The right-hand text opens
 * H5Activity on the URL from the "rule" extra. The activity is subscribed to the default EventBus
 * from onCreate until onDestroy and closes itself on any NavigateMainEvent.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.NavigateMainEvent;
import com.lanririo.guimi.ui.fragments.TopListFragment;
import com.lanririo.guimi.ui.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SingleTopListActivity extends BaseActionBarActivity {

    TitleBar titleBar;
    String tableName;
    String tableId;
    int showType;
    String ruleUrl;
    private boolean showVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_top_list);
        // Paired with unregister in onDestroy. Without that pairing the default bus would keep a
        // reference to this finished activity and still deliver events to it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        tableId = intent.getStringExtra("tableId");
        tableName = intent.getStringExtra("tableName");
        ruleUrl = intent.getStringExtra("rule");
        showType = intent.getIntExtra("show_type",3);
        showVoice = intent.getBooleanExtra("show_voice", false);
        // replace keeps a single fragment in R.id.content even if one is already attached there.
        getSupportFragmentManager().beginTransaction().replace(R.id.content,
                TopListFragment.newInstance(tableId, tableName, showType, showVoice)).commit();
        // Must run after tableName is read, because the title text is set from it.
        iniActionBar();
    }

    void iniActionBar() {
        titleBar = getTitleBar();
        titleBar.display(2);
        titleBar.getRightButton().setVisibility(View.VISIBLE);
        titleBar.getTitleText().setText(tableName);
        titleBar.getRightText().setText(R.string.rule);
        titleBar.getRightText().setVisibility(View.VISIBLE);
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleTopListActivity.this,H5Activity.class);
                intent.putExtra("title", getString(R.string.top_list_rule));
                // ruleUrl is passed on as read, so it is null when the launching intent had no
                // "rule" extra.
                intent.putExtra("to_url",ruleUrl);
                startActivity(intent);
            }
        });
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void navigateToFragmentEven(NavigateMainEvent even) {
        finish();
    }
}
