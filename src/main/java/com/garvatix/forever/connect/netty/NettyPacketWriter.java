/*
 * Writes packets to the channel that is set after a successful connect, blocking until each write
 * finishes. A failed write is retried after a 500 ms pause. The retry count is shared across
 * packets and reset by any success, and once it reaches 5 the connection's handleWriteError is
 * called.
 */
package com.garvatix.forever.connect.netty;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class NettyPacketWriter{

    private Channel channel;
    private int retryCount = 0;
    private NettyConnection connection;

    NettyPacketWriter(NettyConnection connection) {
        this.connection = connection;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /*package*/void sendPacket(@NonNull Packet packet) {
        packet.encode();
        LogUtils.logDebug("NettyPacketWriter","开始发送"+packet.describe()+"\n"+packet.toString());
        ChannelFuture channelFuture = channel.writeAndFlush(packet.toString());
        // Blocks the calling thread (the writer thread for ordinary packets) until the write
        // completes, so isSuccess below reflects the final result.
        channelFuture.syncUninterruptibly();
        if (channelFuture.isSuccess()){
            onWriteSuccess(packet);
        }  else{
            onWriteFailure(packet);
        }
    }

    /*package*/void onWriteSuccess(@NonNull Packet packet) {
        LogUtils.logDebug("NettyPacketWriter","write " + packet.describe() + "成功");
        logStatus(packet.describe() + " send successfully," + "the conetent is: " + packet.toString());
        connection.notifyPacketSent(packet);
        // Resetting here means an earlier packet's failures do not count against later packets.
        retryCount = 0;
    }

    /*package*/ void onWriteFailure(Packet packet) {
        LogUtils.logDebug("NettyPacketWriter","write " + packet.describe() + " 失败");
        logStatus(packet.describe() + " send fail");
        // For example, the first send fails with a count of 0, and retries then run at counts 1 to
        // 5. A failure seen at count 5 calls handleWriteError, so one packet gets at most six
        // attempts.
        if (retryCount >= 5) {
            connection.handleWriteError();
        } else {
            SystemClock.sleep(500);
            retryCount++;
            // The retry recurses through sendPacket, which encodes the packet again before
            // rewriting it.
            sendPacket(packet);
        }
    }

    private void logStatus(String content){
        // Status logging is disabled.
    }
}
