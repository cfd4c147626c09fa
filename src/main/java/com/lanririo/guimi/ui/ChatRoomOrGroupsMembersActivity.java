/*
 * Shows the chat room or group member screen by inflating its layout, with no further setup or
 * data loading.
 */
package com.lanririo.guimi.ui;

import android.os.Bundle;

import com.lanririo.guimi.R;

public class ChatRoomOrGroupsMembersActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom_members);
    }
}
