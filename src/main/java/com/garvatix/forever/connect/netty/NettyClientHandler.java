/*
 * Inbound handler at the end of the pipeline that NettyConnection builds. It receives decoded
 * String lines, parses each into a packet and hands it to the connection's listeners, and reports
 * when the channel becomes active. When the idle handler signals that nothing was written for the
 * configured time, it sends a pooled heartbeat packet. Heartbeat results go to the shared
 * NettyPacketWriter, whose success and failure handling also serves ordinary writes.
 */
package com.garvatix.forever.connect.netty;

import com.garvatix.forever.connect.Define;
import com.garvatix.forever.connect.PacketParserUtils;
import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

public class NettyClientHandler extends SimpleChannelInboundHandler {

    private NettyPacketWriter packetWriter;
    private NettyConnection connection;
    private LogChannelHandlerContext logContext = new LogChannelHandlerContext();



    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, Object o) throws Exception {
        // The cast holds because StringDecoder comes before this handler in the pipeline.
        processMessage(channelHandlerContext, (String) o);
    }

    NettyClientHandler(NettyConnection connection, NettyPacketWriter packetWriter) {
        this.connection = connection;
        this.packetWriter = packetWriter;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            // Only writer idleness can occur here, because the pipeline sets the reader and
            // all-idle timeouts to 0, which disables them.
            if (state == IdleState.WRITER_IDLE) {
                LogUtils.logDebug("NettyClientHandler","开始发送心跳包");
                // The packet is borrowed from the connection's heartbeat pool and returned right
                // after the write is issued.
                Packet packet = connection.takePacket();
                logContext.setContext(ctx);
                ChannelFuture future = logContext.writePacket(packet);
                connection.recyclePacket(packet);
                if (future.isSuccess()) {
                    packetWriter.onWriteSuccess(packet);
                } else {
                    packetWriter.onWriteFailure(packet);
                }
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        LogUtils.logDebug("NettyClientHandler","连接成功");
        connection.notifyConnected();
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        LogUtils.logDebug("NettyClientHandler", "exceptionCaught");
        logStatus("catch error:" + cause.getMessage());
        if (Define.debug)
            cause.printStackTrace();
        // Closing the channel completes its close future. That releases the wait in
        // NettyConnection.doConnect, so its cleanup and disconnect notification run.
        ctx.close();
    }


    protected void processMessage(ChannelHandlerContext channelHandlerContext, String msg) throws Exception {
        LogUtils.logDebug("NettyClientHandler", "接受到长连接服务器发送的消息:  " + msg);
        logStatus("receive msg : " + msg);
        // A line that fails to parse or dispatch is dropped here, so it never reaches
        // exceptionCaught and the channel stays open.
        try {
            connection.dispatchPacket(PacketParserUtils.parsePacket(msg));
        } catch (Exception e) {

        }
    }

    private void logStatus(String content) {
        // Status logging is disabled.
    }
}
