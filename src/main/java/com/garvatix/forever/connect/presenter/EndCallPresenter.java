/*
 * Requests the end of a call and reports the server's CallEndReadPacket to a
 * CallEndPacketCallback. It inherits pending-packet tracking, resend on reconnect and the
 * 30-second timeout from BasePlayPresenter. accept limits both listeners to call-end request and
 * reply packets, and release removes both registrations.
 */
package com.garvatix.forever.connect.presenter;

import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.PacketListener;
import com.garvatix.forever.connect.model.CallEndPacket;
import com.garvatix.forever.connect.model.CallEndReadPacket;
import com.garvatix.forever.connect.model.Packet;

public class EndCallPresenter extends BasePlayPresenter {

    private EndCallProcess endCallProcessor;

    public EndCallPresenter(CallEndPacketCallback callPacketCallback) {

        endCallProcessor = new EndCallProcess();
        LongConnectionManager.getInstance().getConnection().addSecondaryListener(endCallProcessor, this);
        callback = callPacketCallback;
    }

    /**
     * @desc 接收包的处理业务逻辑
     */
    class EndCallProcess implements PacketListener {

        @Override
        public void onPacket(Packet packet) {
            // Runs for every accepted packet, including a CallEndPacket, so the timeout stops
            // before the type check.
            suspendTimeout();
            if (packet instanceof CallEndReadPacket) {
                CallEndPacketCallback callback = (CallEndPacketCallback) EndCallPresenter.this.callback;
                CallEndReadPacket endPacket = (CallEndReadPacket) packet;
                // A success reply fires onSuccess, then onCallEnded with the same packet; a
                // refusal reports code 0 with the server's message.
                if (endPacket.isSuccess()) {
                    EndCallPresenter.this.callback.onSuccess();
                    callback.onCallEnded((CallEndReadPacket) packet);
                } else {
                    EndCallPresenter.this.callback.onFailure(0, endPacket.getMessage());
                }
            }
        }
    }


    @Override
    public boolean accept(Packet packet) {
        return packet instanceof CallEndPacket
                || packet instanceof CallEndReadPacket;
    }

    @Override
    public void release() {
        super.release();
        LongConnectionManager.getInstance().getConnection().removeSecondaryListener(endCallProcessor);
    }

    /**
     * @param type
     * @param callId
     */
    public void requestEndCall(int type, String callId) {
        CallEndPacket client = new CallEndPacket();

        // The call id travels as the packet's order number.
        client.setOrderNo(callId);

        client.setCallType(type);

        sendPacket(client);
    }
}
