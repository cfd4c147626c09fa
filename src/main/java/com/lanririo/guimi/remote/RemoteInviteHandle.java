/*
 * Handles a remote-control invite that arrives by push (source 1) or over TCP (source 2). The
 * invite is parsed as a CrlPacket and filtered. Then inviteConfirmListener is registered on the
 * remote bluetooth controller, and a check packet is sent once that controller connects. A
 * check_status reply with status ok whose extra matches the stored address installs
 * controlListener, which forwards changed control models to the local toy until a close packet
 * arrives. lastCheckTime serves as the check's ticket and also blocks new invites for 30 seconds
 * while a check is outstanding. A matching reply clears it. One shared instance keeps this state
 * between calls.
 */
package com.lanririo.guimi.remote;

import android.content.Context;

import com.tencent.stat.StatService;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.bluetooth.RemoteBluetoothController;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.RemoteAuthActivity;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;

import java.util.Calendar;
import java.util.Properties;

public class RemoteInviteHandle {
    private RemoteBluetoothController bluetoothController;
    /**
     * Milliseconds as text, or empty when no check is outstanding; set when a check is built and
     * cleared by a matching reply or after 30 seconds.
     */
    private String lastCheckTime = "";
    private String inviteContent;
    private Context context;
    private String notificationId;
    /**
     * Payload of the last invite that passed parsing and the chat filter; empty when it had none.
     */
    private String orderNo = "";

    PacketListener inviteConfirmListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            Packet.Status status = packet.getStatus();
            LogUtils.info("RemoteInviteHandle", "remote: invite confirm again from server.");
            // Replies with an empty extra, or one that differs from the address stored when the
            // check was sent, are ignored and the listener stays registered.
            if (!StringUtils.isNotEmpty(packet.getExtra()) || !packet.getExtra().equals(BluetoothContext.getInstance().getAddress())) {
                LogUtils.info("RemoteInviteHandle", "remote: invite confirm again from server. but no sid or sid error");
                return;
            }
            // check over
            lastCheckTime = "";
            if (BluetoothContext.getInstance().isRemoteControlling()) {
                LogUtils.info("RemoteInviteHandle", "remote: invite confirm again from server. but user is remotting...");
            } else {
                // An ok check_status stores the address, starts forwarding control packets and
                // reports a pushToAccept statistics event.
                if (Packet.Action.check_status.equals(packet.getAction()) && Packet.Status.ok == status) {
                    LogUtils.info("RemoteInviteHandle", "remote: invite confirm again from server. success");
                    BluetoothContext.getInstance().setAddress(packet.getExtra());
                    bluetoothController.addPacketListener(controlListener);
                    //上报统计
                    Properties properties = new Properties();
                    properties.put("time", DateUtils.formatDateTime(Calendar.getInstance().getTime()));
                    properties.put("uid", AccountHandler.getInstance().getLoginUser().getAiaiNum());
                    properties.put("notificationId", notificationId);
                    StatService.trackCustomKVEvent(context, "pushToAccept", properties);
                } else {
                    // Any other action or status clears the stored address.
                    BluetoothContext.getInstance().setAddress("");
                    LogUtils.info("RemoteInviteHandle", "remote: invite confirm again from server. error");
                }
                // Removed after the first matching reply in either outcome, so later replies are
                // not handled.
                bluetoothController.removePacketListener(inviteConfirmListener);
            }
        }
    };

    /**
     * While this user's toy is driven, passes each changed control model to the local toy; the
     * session's close removes it.
     */
    PacketListener controlListener = new PacketListener() {
        @Override
        public void processPacket(Packet packet) {
            // A close packet ends forwarding; any other packet is sent to the local toy only when
            // its model differs from the current one, and it is cast to CrlPacket for that.
            if (Packet.Action.close == packet.getAction()) {
                bluetoothController.removePacketListener(controlListener);
            } else if (BluetoothContext.getInstance().isModelChanged(packet)) {
                BluetoothContext.getInstance().setModel(((CrlPacket) packet).getModel());
                BluetoothContext.getInstance().getLocalController().sendPacket((CrlPacket) packet);
            }
        }
    };

    /**
     * Holder-class idiom: the instance is created on first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class RemoteInviteHandleHolder {
        public static final RemoteInviteHandle INSTANCE = new RemoteInviteHandle();
    }

    public static RemoteInviteHandle getInstance() {
        return RemoteInviteHandleHolder.INSTANCE;
    }

    /**
     * Ignored while remote controlling. Sources other than 1 and 2 skip only the log line and the
     * connect attempt.
     */
    public void handleInvite(Context context, String packetContent, final int source) {
        if (BluetoothContext.getInstance().isRemoteControlling()) {
            return;
        }
        if (source == 1) {
            LogUtils.info("RemoteInviteHandle", "remote: invite has received from jpush");
        } else if (source == 2) {
            LogUtils.info("RemoteInviteHandle", "remote: invite has received from tcp");
        }
        inviteContent = packetContent;
        this.context = context;
        processInvite(source, packetContent);
    }

    private void processInvite(final int source, String packetContent) {
        // For example, with a check sent at time T, an invite at T+10000 ms is dropped, while one
        // at T+31000 ms clears the window and is processed.
        if (StringUtils.isNotEmpty(lastCheckTime)) {
            if (System.currentTimeMillis() - Long.parseLong(lastCheckTime) > 30 * 1000) {
                lastCheckTime = "";
            } else {
                LogUtils.info("RemoteInviteHandle", "remote: invite 收到新的push，但是user已经还在处理上一个push，故对新的push不做处理.");
                return;
            }
        }
        CrlPacket packet = null;
        try {
            // A parse failure, or a result that is not a CrlPacket, is caught here and leaves
            // packet null.
            packet = (CrlPacket) PacketParserUtils.parsePacket(packetContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet == null) {
            LogUtils.info("RemoteInviteHandle", "remote: invite content parse to packet error.");
            return;
        }
        // 不允许loginuser与呼叫用户聊天时不做处理
        if (!Tools.canChatWith(packet.getFrom())) {
            return;
        }
        // 滴滴订单号
        if (StringUtils.isNotEmpty(packet.getPayload())) {
            orderNo = packet.getPayload();
            //先校验订单号
            if (!DiDiMatchActivity.checkDiDiOrderNoAndCloseDiDiMatchPage(packet.getPayload())) {
                return;
            }
        } else {
            orderNo = "";
        }

        // While the auth screen is alive, only invites addressed to the logged-in user pass.
        if (RemoteAuthActivity.alive && !AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(packet.getTo())) {
            LogUtils.info("RemoteInviteHandle", "remote: invite request was refused. because loginuser is also requesting...");
            return;
        }
        bluetoothController = BluetoothContext.getInstance().getRemoteController();
        // Registered before the check is sent, so the server's reply has a listener waiting.
        bluetoothController.addPacketListener(inviteConfirmListener);

        final CrlPacket checkPacket = new CrlPacket();
        checkPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
        checkPacket.setAction(Packet.Action.check);
        // The same timestamp starts the 30-second window and goes out as the check's ticket.
        lastCheckTime = System.currentTimeMillis() + "";
        checkPacket.setTicket(lastCheckTime);
        checkPacket.setExtra(packet.getExtra());
        checkPacket.setRoomId(packet.getRoomId());

        //if vip
        if (PermissionUtil.hasFlag(64, AccountHandler.getInstance().getLoginUser().getVipPermission())) {
            checkPacket.setCode(1);
        } else {
            checkPacket.setCode(0);
            if (StringUtils.isNotEmpty(packet.getFrom()) && StringUtils.isNotEmpty(packet.getTo())) {
                if (packet.getFrom().equals(packet.getTo())) {
                    checkPacket.setCount(4);
                } else if (BluetoothContext.getInstance().isRemoteControlling()) {
                    checkPacket.setCount(5);
                } else {
                    checkPacket.setCode(1);
                }
            } else {
                checkPacket.setCount(3);
            }
        }

        // Connects the controller off the calling thread, then polls every 200 ms with no time
        // limit until it is connected, before sending the check.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (!bluetoothController.isConnected()) {
                    switch (source) {
                        case 1:
                            bluetoothController.connectDefault();
                            break;
                        case 2:
                            bluetoothController.connect(true);
                            break;
                    }
                }
                do {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!bluetoothController.isConnected());
                bluetoothController.sendPacket(checkPacket);
                // This address is what inviteConfirmListener compares a reply's extra against.
                BluetoothContext.getInstance().setAddress(checkPacket.getExtra());
                LogUtils.info("RemoteInviteHandle", "remote: invite check back to server.");
            }
        }.start();
    }
}
