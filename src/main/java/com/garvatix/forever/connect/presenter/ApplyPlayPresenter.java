/*
 * Sends a call-apply packet and routes the server's replies to an ApplyPlayCallback. The base
 * constructor registers this object as a primary listener and sets up the 30-second timeout. The
 * constructor here then adds an inner processor as a secondary listener, and both are filtered by
 * accept. Each accepted packet suspends the timeout, then the processor dispatches by packet type.
 * release must be called to unregister both listeners.
 */
package com.garvatix.forever.connect.presenter;

import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.PacketListener;
import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.ApplyPacket;
import com.garvatix.forever.connect.model.ApplyReaderPacket;
import com.garvatix.forever.connect.model.CallStopRecieverPacket;
import com.garvatix.forever.connect.model.InsufficientBalanceReadPacket;
import com.garvatix.forever.connect.model.Packet;

/**
 * 关于 连麦申请 的一些业务逻辑处理器
 */
public class ApplyPlayPresenter extends BasePlayPresenter {


    private static final String LOG_TAG = ApplyPlayPresenter.class.getSimpleName();
    private RecieverPacketProcess packetProcessor;
    /**
     * Volatile because it is written from the reply handler on the packet thread; it holds the
     * applyId of the latest ApplyReaderPacket, whether the apply succeeded or not.
     */
    private volatile String callId;

    public ApplyPlayPresenter(BaseCallback callback) {
        super();
        this.packetProcessor = new RecieverPacketProcess();
        this.callback = callback;
        // Registered after callback is assigned, so the processor never reads the field unset;
        // accept limits which packets reach it.
        LongConnectionManager.getInstance().getConnection().addSecondaryListener(packetProcessor, this);
    }

    /**
     * @param toUid
     * @param fromUid
     * @param type
     */
    public void requestPlay(String toUid, String fromUid, int type) {
        ApplyPacket client = new ApplyPacket();
        client.setCallType(type);
        client.setToUid(toUid);
        client.setFromUid(fromUid);
        LogUtils.logDebug(LOG_TAG, "开始发送语音视频申请包");
        sendPacket(client);
    }

    @Override
    public void release() {
        super.release();
        LongConnectionManager.getInstance().getConnection().removeSecondaryListener(packetProcessor);
    }

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof ApplyPacket
                || packet instanceof ApplyReaderPacket
                || packet instanceof InsufficientBalanceReadPacket
                || packet instanceof CallStopRecieverPacket;
    }

    /**
     * @desc 处理 服务端回复 我的 语音申请包
     */
    private class RecieverPacketProcess implements PacketListener {

        @Override
        public void onPacket(Packet packet) {
            // Any accepted packet, even one not handled below, stops the pending timeout, so
            // onFailure(1, ...) is not reported afterwards.
            suspendTimeout();
            // The constructor accepts any BaseCallback, but this cast throws ClassCastException
            // unless the callback also implements ApplyPlayCallback.
            ApplyPlayCallback applyCallback = (ApplyPlayCallback) callback;
            if (applyCallback != null) {
                if (packet instanceof ApplyReaderPacket) {//收到 回复了 申请的回调 进行回调处理
                    ApplyReaderPacket reply = (ApplyReaderPacket) packet;

                    callId = reply.getApplyId();

                    // On success, onSuccess fires before onApplySuccess; a refusal reports code 0
                    // with the server's message.
                    if (reply.isSuccess()) {
                        callback.onSuccess();
                        applyCallback.onApplySuccess(callId);
                    } else {
                        callback.onFailure(0, reply.getMessage());
                    }
                }
                if (packet instanceof InsufficientBalanceReadPacket) {
                    applyCallback.onInsufficientBalance(((InsufficientBalanceReadPacket) packet).getMessage());
                }
                if (packet instanceof CallStopRecieverPacket) {
                    applyCallback.onCallStopped(((CallStopRecieverPacket) packet).getMessage());
                }
            }
        }
    }
}
