/*
 * Sends cancel and refuse packets for a call order through one shared instance. accept limits the
 * packets it handles to CancelPacket and RefusePacket. Each send method fills in the order number
 * and call type before passing the packet to sendPacket.
 */
package com.lanririo.guimi.presenter;

import com.garvatix.forever.connect.model.CancelPacket;
import com.garvatix.forever.connect.model.Packet;
import com.garvatix.forever.connect.model.RefusePacket;
import com.garvatix.forever.connect.presenter.BasePlayPresenter;

public class CallRefuseOrCancelPresenter extends BasePlayPresenter {

    private CallRefuseOrCancelPresenter() {
    }

    /**
     * The holder class creates the instance when startTimeout is first called, so creation happens
     * once under Java's class initialisation.
     */
    private static class Hodler {
        static CallRefuseOrCancelPresenter instance = new CallRefuseOrCancelPresenter();
    }

    public static CallRefuseOrCancelPresenter startTimeout() {
        return Hodler.instance;
    }

    @Override
    public boolean accept(Packet packet) {
        return packet instanceof CancelPacket || packet instanceof RefusePacket;
    }

    public void sendCancel(String orderNo, int callType) {
        CancelPacket packet = new CancelPacket();
        packet.setOrderNo(orderNo);
        packet.setCallType(callType);
        sendPacket(packet);
    }

    public void sendRefuse(String orderNo, int callType) {
        RefusePacket packet = new RefusePacket();
        packet.setOrderNo(orderNo);
        packet.setCallType(callType);
        sendPacket(packet);
    }
}
