/*
 * A broadcast receiver that passes the packet text from the "content" extra to the
 * RemoteInviteHandle singleton, along with the context and the value 2.
 */
package com.lanririo.guimi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanririo.guimi.remote.RemoteInviteHandle;

/**
 * Receives the remote-control invites that arrive over the long connection
 * ("com.lanririo.guimi.receiver.tcp", the packet in "content") and hands them on.
 */
public class TcpRemoteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        // An intent without the extra is ignored.
        if (content != null) {
            RemoteInviteHandle.getInstance().handleInvite(context, content, 2);
        }
    }
}
