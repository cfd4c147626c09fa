/*
 * Requests the start of a call identified by an order number and reports the server's
 * CallStartReadPacket through plain BaseCallback methods. Timeout, pending tracking and reconnect
 * resend come from BasePlayPresenter. accept restricts both listeners to call-start request and
 * reply packets, and release unregisters them.
 */
package com.garvatix.forever.connect.presenter;

import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.PacketListener;
import com.garvatix.forever.connect.model.CallStartPacket;
import com.garvatix.forever.connect.model.CallStartReadPacket;
import com.garvatix.forever.connect.model.Packet;

public class StartCallPresenter extends BasePlayPresenter {

    private StartCallProcess startCallProcessor;


    public StartCallPresenter(BaseCallback mCallback) {
        startCallProcessor = new StartCallProcess();

        LongConnectionManager.getInstance().getConnection().addSecondaryListener(startCallProcessor, this);
        callback = mCallback;
    }

    /**
     * @param type
     * @param callId
     */
    public void requestStartCall(int type, String callId) {
        CallStartPacket client = new CallStartPacket();

        client.setCallType(type);

        client.setOrderNo(callId);

        sendPacket(client);
    }

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof CallStartPacket
                || packet instanceof CallStartReadPacket;
    }

    @Override
    public void release() {
        super.release();
        LongConnectionManager.getInstance().getConnection().removeSecondaryListener(startCallProcessor);
    }

    class StartCallProcess implements PacketListener {

        @Override
        public void onPacket(Packet packet) {
            // Stopping the timeout before the type check means any accepted packet, not only a
            // reply, cancels the 30-second failure.
            suspendTimeout();
            if (packet instanceof CallStartReadPacket) {
                CallStartReadPacket readPacket = (CallStartReadPacket) packet;

                // Success calls onSuccess; otherwise onFailure gets code 0 with the reply's
                // message.
                if (readPacket.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(0, readPacket.getMessage());
                }
            }
        }
    }

}
