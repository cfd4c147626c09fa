/*
 * Writes a packet's string form through a stored Netty handler context after logging it.
 * setContext must be called before writePacket, since the write goes through that context.
 */
package com.garvatix.forever.connect.netty;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

class LogChannelHandlerContext {

    private ChannelHandlerContext context;

    void setContext(ChannelHandlerContext context){
        this.context = context;
    }

    ChannelFuture writePacket(Packet packet) {
        LogUtils.logDebug("packetWrite","开始发送"+packet.describe()+" \n"+" 发送的内容："+packet.toString());
        return context.writeAndFlush(packet.toString());
    }
}
