/*
 * Callback that also receives the successful call-end reply packet from EndCallPresenter.
 */
package com.garvatix.forever.connect.presenter;

import com.garvatix.forever.connect.model.CallEndReadPacket;

public interface CallEndPacketCallback extends BaseCallback {

    void onCallEnded(CallEndReadPacket packet);
}
