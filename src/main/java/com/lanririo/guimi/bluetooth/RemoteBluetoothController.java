/*
 * Wraps an XMPPConnection to the TCP server whose host and port come from IPListUtils, and exposes
 * listener registration, packet sending and connect/reset calls over it. The constructor builds a
 * connection with host and port only; connect() builds a fresh configuration with clamped
 * heartbeat and timeout values, authenticates, and then re-registers the static
 * GlobalPacketListener behind a filter for invite, auth, msg and optionally conn_status packets.
 * That listener turns each admitted packet into a broadcast, an account-conflict screen or a
 * global message. Sending a close packet also clears BluetoothContext's current packet and sends
 * it a stop packet.
 */
package com.lanririo.guimi.bluetooth;

import android.content.Intent;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.globalmsg.GlobalMsgProducer;
import com.lanririo.guimi.remote.ConnectionConfiguration;
import com.lanririo.guimi.remote.ConnectionListener;
import com.lanririo.guimi.remote.PacketFilter;
import com.lanririo.guimi.remote.PacketListener;
import com.lanririo.guimi.remote.PacketParserUtils;
import com.lanririo.guimi.remote.XMPPConnection;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.AccountConflictDialogActivity;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.GlobalMsg;

public class RemoteBluetoothController implements IBluetoothController {
    private Packet lastPacket;
    /**
     * Static, so one flag governs every instance; the global filter reads it on each packet, so
     * changing it takes effect without calling connect again.
     */
    public static boolean connStatusEnabled = false;
    /**
     * Caller-registered packet listeners only see packets whose action is not invalid; the global
     * listener uses its own filter instead.
     */
    PacketFilter validFilter = new PacketFilter() {
        @Override
        public boolean accept(Packet packet) {
            return packet.getAction() != Packet.Action.invalid;
        }
    };

    public void addConnectionListener(ConnectionListener listener) {
        this.connection.addConnectionListener(listener);
    }

    public void addPacketListener(PacketListener listener) {
        // Rejects null before it reaches the connection, so a bad registration fails at the call
        // site.
        if (listener == null) {
            throw new NullPointerException("Packet listener is null.");
        }
        connection.addPacketListener(listener, validFilter);
    }

    private XMPPConnection connection;
    /**
     * One listener object shared by all instances, which is why connect removes it before adding
     * it again.
     */
    private static PacketListener globalListener = new GlobalPacketListener();

    /**
     * This configuration carries no timeout; connect() later passes a fuller configuration to
     * authenticate on the same connection object.
     */
    public RemoteBluetoothController() {
        ConnectionConfiguration configuration = new ConnectionConfiguration.Builder()
                .setHost(IPListUtils.getInstance().getTcpIp())
                .setPort(IPListUtils.getInstance().getTcpPort())
                .build();
        connection = new XMPPConnection(configuration);
    }

    public void removePacketListener(PacketListener listener) {
        connection.removePacketListener(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connection.removeConnectionListener(listener);
    }

    public void sendPacket(Packet packet) {
        connection.sendPacket(packet);
        // Checked after the packet has gone to the server, so the close is sent before
        // BluetoothContext's current packet is cleared and its stop packet is sent.
        if (packet.getAction() == Packet.Action.close) {
            BluetoothContext.getInstance().setCurrentPacket((CrlPacket) null);
            BluetoothContext.getInstance().sendPacket(BluetoothContext.createStopPacket());
        }
    }

    /**
     * Hands a packet to the connection's interceptors.
     */
    public void notifyPacketInterceptors(Packet packet) {
        connection.notifyPacketInterceptors(packet);
    }

    public boolean isConnected() {
        // Also false when the connection field is null, instead of throwing.
        return (connection != null && connection.isConnectedToServer());
    }

    public void connectDefault() {
        connect(false);
    }

    public void connect(boolean reconnect) {
        //心跳间隔
        int heartInterval = PrefUtils.getInt("heart_beat_interval", ConnectionConfiguration.defaultConnectTimeout);
        // A stored value below the default is raised to the default and a larger one is kept, so
        // the heartbeat never drops below the default.
        heartInterval = heartInterval < ConnectionConfiguration.defaultConnectTimeout ? ConnectionConfiguration.defaultConnectTimeout : heartInterval;

        //配对心跳间隔
        int pairBeatInterval = PrefUtils.getInt("pair_beat_interval", ConnectionConfiguration.defaultSocketTimeout);
        pairBeatInterval = pairBeatInterval < ConnectionConfiguration.defaultSocketTimeout ? ConnectionConfiguration.defaultSocketTimeout : pairBeatInterval;
        // This sets a static value on ConnectionConfiguration before the builder runs, so it
        // applies process-wide and not only to this connection.
        ConnectionConfiguration.setConnectTimeout(pairBeatInterval);
        ConnectionConfiguration configuration = new ConnectionConfiguration.Builder()
                .setHost(IPListUtils.getInstance().getTcpIp())
                .setPort(IPListUtils.getInstance().getTcpPort())
                .setTimeout(heartInterval)
                .build();
        connection.authenticate(configuration, reconnect);
        // Removing first means repeated connect calls leave a single registration of the shared
        // listener.
        connection.removePacketListener(globalListener);
        connection.addPacketListener(globalListener, new PacketFilter() {
            @Override
            public boolean accept(Packet packet) {
                if (Packet.Action.invite.equals(packet.getAction()) || Packet.Action.auth.equals(packet.getAction())
                        || Packet.Action.msg.equals(packet.getAction())) {
                    return true;
                }
                // conn_status packets pass only while the flag is on, and each one is stored with
                // setLastPacket inside the filter, before the listener runs.
                if (connStatusEnabled && Packet.Action.conn_status == packet.getAction()) {
                    // 记录最近的连接状态包
                    setLastPacket(packet);
                    return true;
                }
                return false;
            }
        });
    }

    public void resetSession() {
        // Clearing both lists also drops the global listener, so connect must run again before
        // invite, auth or msg packets are handled.
        connection.getConnectionListeners().clear();
        connection.getPacketListeners().clear();
        connection.resetConnection(null);
    }

    public void disconnect() {
        connection.sendHeartBeat();
    }

    /**
     * Static nested class with no instance state; it reaches the app only through the
     * GuimiApplication and AccountHandler singletons.
     */
    static class GlobalPacketListener implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            switch (packet.getAction()) {
                case invite: {
                    final Intent intent = new Intent();
                    try {
                        // The whole packet is serialized into the "content" extra; if
                        // serialization or sending throws, the stack trace is printed and nothing
                        // is broadcast.
                        intent.setAction("com.lanririo.guimi.receiver.tcp");
                        intent.putExtra("content", PacketParserUtils.serializePacket(packet));
                        GuimiApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case auth: {
                    // Started from the application context rather than an activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is added below.
                    Intent intent = new Intent(GuimiApplication.getInstance(), AccountConflictDialogActivity.class);
                    intent.putExtra("title", GuimiApplication.getInstance().getString(R.string.control_error_title));
                    intent.putExtra("content", GuimiApplication.getInstance().getString(R.string.control_error_content));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GuimiApplication.getInstance().startActivity(intent);

                    break;
                }
                case msg: {
                    // 全局通知
                    LogUtils.info("sss", "GlobalMsg tcp：new message");
                    GlobalMsg msg = GlobalMsg.parseJson(packet.getData());
                    // The receive time is stamped locally when the packet arrives, not taken from
                    // the packet.
                    msg.receiveIime = System.currentTimeMillis();
                    String nickName = AccountHandler.getInstance().getLoginUser().getNickName();
                    // Messages from or to the logged-in user's nickname get priority raised by
                    // one; for example priority 2 becomes 3.
                    if (nickName.equals(msg.fromNickName) || nickName.equals(msg.toNickName)) {
                        msg.priority++;
                    }

                    // Messages with empty text are parsed but never handed to the producer.
                    if (StringUtils.isNotEmpty(msg.msg)) {
                        GlobalMsgProducer.getInstance().produce(msg);
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Called from the global filter for each admitted conn_status packet, so it holds the most
     * recent one.
     */
    public void setLastPacket(Packet lastPacket) {
        this.lastPacket = lastPacket;
    }
}
