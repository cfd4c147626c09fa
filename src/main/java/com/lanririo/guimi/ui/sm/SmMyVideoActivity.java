/*
 * Screen on the /sm/my_video route that places the SmMyVideoFragment instance into
 * container_layout, replacing anything already there, and gives the toolbar a fixed title.
 */
package com.lanririo.guimi.ui.sm;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.fragment.SmMyVideoFragment;

@Route(path = "/sm/my_video")
public class SmMyVideoActivity extends BaseSmActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_my_video);
        // setContentView must come first so container_layout exists for the replace.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, SmMyVideoFragment.getInstance()).commit();
    }

    @Override
    protected String setTitle() {
        return "我的视频";
    }
}
