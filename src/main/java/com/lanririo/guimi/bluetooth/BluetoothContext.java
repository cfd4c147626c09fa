/*
 * Holds one app-wide state for driving a local Bluetooth toy and a remote control session, and
 * routes control packets between them. setCurrentPacket switches between Local and Remote mode and
 * drops the remote connection. sendPacket then uses isRemoteControlling to send each packet to the
 * local controller, the remote one, or both. The static factories stamp new packets with a
 * millisecond ticket and copy data from the current session packet. currentModel changes only
 * through setModel and is read by isModelChanged.
 */
package com.lanririo.guimi.bluetooth;

import android.content.Context;

import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.CrlPacket.Model;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.remote.model.Packet.Action;
import com.lanririo.guimi.util.PacketChangeUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.DeviceInfo;

public class BluetoothContext {

    public static enum Role {Device, Controll}

    /**
     * Selects which path sendPacket uses; kept in mode and changed only by setCurrentPacket.
     */
    public static enum CrlModel {Local, Remote}

    /**
     * Read by sendPacket: while false, aiai_music packets in remote mode are also sent to the
     * local toy.
     */
    public boolean musicPaused = false;
    /**
     * The packet that opened the remote session; its room id, session id, remark, extra and
     * payload are copied into outgoing packets.
     */
    private CrlPacket currentPacket;
    private Model currentModel = Model.stop;
    private CrlModel mode = CrlModel.Local;
    private String address = "";
    private LocalBluetoothController localController = new LocalBluetoothController();
    private RemoteBluetoothController remoteController = new RemoteBluetoothController();

    private BluetoothContext() {
        super();
    }

    public static BluetoothContext getInstance() {
        return BluetoothContextHolder.INSTANCE;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address){
        this.address = address;
    }

    public CrlPacket getCurrentPacket() {
        return currentPacket;
    }

    /**
     * A null packet returns to Local mode; any call disconnects the remote controller, so
     * isRemoteControlling stays false until it connects again.
     */
    public void setCurrentPacket(CrlPacket packet) {
        if (packet == null) {
            this.mode = CrlModel.Local;
        } else {
            this.mode = CrlModel.Remote;
        }
        this.currentPacket = packet;
        this.remoteController.disconnect();
    }

    /**
     * 判断Model是否发生变化
     */
    public boolean isModelChanged(Packet packet) {
        boolean canPlay = false;

        // True only for control packets whose model differs from currentModel; any other action
        // gives false.
        if (packet.getAction() == Action.control) {
            CrlPacket cp = (CrlPacket) packet;
            if (cp.getModel() != currentModel) {
                canPlay = true;
            }
        }
        return canPlay;
    }

    public boolean isRemoteControlling() {
        // If the remote link is down, sendPacket falls back to the local controller even in Remote
        // mode.
        return this.remoteController.isConnected() && mode == CrlModel.Remote && currentPacket != null;
    }

    public LocalBluetoothController getLocalController() {
        return this.localController;
    }

    public RemoteBluetoothController getRemoteController() {
        return this.remoteController;
    }

    /**
     * The local toy while it is connected, else null.
     */
    public DeviceInfo getConnectedDevice() {
        return localController.isConnected() ? localController.getDeviceInfo() : null;
    }

    /**
     * The remote control server changed: the session starts again on the new address.
     */
    public void initConnection(Context context) {
        remoteController.resetSession();
        remoteController.connectDefault();
    }

    public void setModel(Model model) {
        currentModel = model;
    }

    public void disconnectAll() {
        if (this.remoteController != null && this.remoteController.isConnected()) {
            // The remote side only has its session reset, while the local side is disconnected.
            this.remoteController.resetSession();
        }
        if (this.localController != null && this.localController.isConnected()) {
            localController.disconnect();
        }
    }

    /**
     * Returns false only when the chosen path has no connection; local sends skipped inside the
     * remote branch still return true. A music packet in remote mode with music not paused goes to
     * the local toy, then gets the room id and takes a remote route.
     */
    public boolean sendPacket(CrlPacket packet) {
        boolean ok = true;
        if (isRemoteControlling()) {
            if (this.remoteController != null && this.remoteController.isConnected()) {
                if (packet.getModel() == Model.aiai_music && !musicPaused){
                    this.localController.sendPacket(packet);
                }
                // Sensor packets stay local: they never reach the remote controller and get no
                // room id.
                if (packet.getModel() == Model.aiai_interact_senor || packet.getModel() == Model.aiai_senor) {
                    this.localController.sendPacket(packet);
                } else {
                    packet.setRoomId(currentPacket.getRoomId());
                    if (packet.isInteractionModel()) {
                        // Length is set to 100 before conversion, so both the converted local copy
                        // and the remote packet carry it.
                        packet.setLength(100);
                        if (this.localController != null && this.localController.isConnected()
                                && PacketChangeUtils.convertPacket(packet) != null) {
                            this.localController.sendPacket(PacketChangeUtils.convertPacket(packet));
                        }
                        // Session id and remark are copied only for interaction packets.
                        packet.setSessionId(currentPacket.getSessionId());
                        packet.setRemark(currentPacket.getRemark());
                        this.remoteController.sendPacket(packet);
                    } else if (packet.isStop()) {
                        // 发送停止指令时，先发送仆人停止命令，再发送主人停止命令
                        if (this.localController != null && this.localController.isConnected()) {
                            this.localController.sendPacket(packet);
                        }
                        this.remoteController.sendPacket(packet);
                    } else {
                        // Other models go only to the remote side, carrying the room id set above.
                        this.remoteController.sendPacket(packet);
                    }
                }
            } else {
                ok = false;
            }
        } else if (this.localController != null && this.localController.isConnected()) {
            this.localController.sendPacket(packet);
        } else {
            ok = false;
        }
        return ok;
    }

    public void initLocalController(Context context) {
        localController.init(context);
    }

    /**
     * Control packets start at length 100 and carry the current time in ms as ticket; extra is
     * copied only while a session packet exists.
     */
    public static CrlPacket createControlPacket(Model model) {
        CrlPacket packet = new CrlPacket();
        packet.setAction(Action.control);
        packet.setModel(model);
        packet.setLength(100);
        packet.setTicket("" + System.currentTimeMillis());
        if (getInstance().getCurrentPacket() != null) {
            packet.setExtra(getInstance().getCurrentPacket().getExtra());
        }
        return packet;
    }

    /**
     * Like a control packet for Model.stop, but no length is set.
     */
    public static CrlPacket createStopPacket() {
        CrlPacket packet = new CrlPacket();
        packet.setAction(Action.control);
        packet.setModel(Model.stop);
        packet.setTicket("" + System.currentTimeMillis());
        if (getInstance().getCurrentPacket() != null) {
            packet.setExtra(getInstance().getCurrentPacket().getExtra());
        }
        return packet;
    }

    /**
     * Also copies a non-empty payload, and takes the session packet's last room id rather than its
     * current one.
     */
    public static CrlPacket createClosePacket() {
        CrlPacket packet = new CrlPacket();
        packet.setAction(Action.close);
        packet.setTicket("" + System.currentTimeMillis());
        if (getInstance().getCurrentPacket() != null) {
            packet.setExtra(getInstance().getCurrentPacket().getExtra());
            if(StringUtils.isNotEmpty(getInstance().getCurrentPacket().getPayload())){
                packet.setPayload(getInstance().getCurrentPacket().getPayload());
            }
            packet.setRoomId(getInstance().getCurrentPacket().getLastRoomId());
        }
        return packet;
    }

    /**
     * Carries only the action and ticket, nothing from the session.
     */
    public static CrlPacket createCancelPacket() {
        CrlPacket packet = new CrlPacket();
        packet.setAction(Action.cancel);
        packet.setTicket("" + System.currentTimeMillis());
        return packet;
    }

    /**
     * The JVM initializes this holder, and so builds INSTANCE, once, on the first getInstance
     * call.
     */
    static class BluetoothContextHolder {

        static final BluetoothContext INSTANCE = new BluetoothContext();
    }
}
