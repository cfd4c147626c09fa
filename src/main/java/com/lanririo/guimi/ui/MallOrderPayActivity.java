package com.lanririo.guimi.ui;

import android.os.Bundle;

/**
 * Activity whose creation only runs the base class setup, setting no content view.
 */
public class MallOrderPayActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
