/*
 * Manages one Netty TCP client connection and its state on two Android HandlerThreads: one runs
 * the blocking connect loop, the other writes outgoing packets one at a time. connect and
 * reconnect post a message whose handling builds a pipeline, connects, and then blocks until the
 * channel closes. After the close, the state returns to 0 and listeners receive an error. The
 * connect listener sets state 1 and hands the channel to NettyPacketWriter, and sendPacket queues
 * packets to the writer thread only while that state holds. Inbound traffic arrives through
 * NettyClientHandler, which calls back into dispatchPacket, notifyConnected and the heartbeat pool
 * methods.
 */
package com.garvatix.forever.connect.netty;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.garvatix.forever.connect.Connection;
import com.garvatix.forever.connect.ConnectionConfiguration;
import com.garvatix.forever.connect.ConnectionListener;
import com.garvatix.forever.connect.Define;
import com.garvatix.forever.connect.HeartPacktPool;
import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;
import com.garvatix.forever.connect.model.ReaderPacket;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LineBasedFrameDecoder;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.net.ConnectException;
import java.util.concurrent.TimeUnit;

public class NettyConnection extends Connection {

    // 0 = disconnected, 1 = connected, 2 = connecting, 4 = waiting to reconnect
    private volatile @ConnectionStatus int state;

    /**
     * Group of the latest attempt, kept so disconnect can shut it down from another thread; each
     * doConnect replaces it.
     */
    private EventLoopGroup eventLoopGroup;

    private WriterAndReaderWorkerHandler writerHandler;
    private HandlerThread writerThread;

    private ConnectionWorkerHandler connectionHandler;
    private HandlerThread connectionThread;
    private ConnectListener connectListener = new ConnectListener();

    private NettyPacketWriter packetWriter;
    /**
     * Pool of heartbeat packets, lent to NettyClientHandler through takePacket and returned
     * through recyclePacket.
     */
    private HeartPacktPool heartPacketPool;

    public NettyConnection(ConnectionConfiguration configuration) {
        super(configuration);
        initialize();
    }

    /**
     * packetWriter is created before any pipeline exists because doConnect passes it to each
     * NettyClientHandler. Both threads start here, but no connection is made until connect is
     * called.
     */
    private void initialize() {
        heartPacketPool = new HeartPacktPool();
        packetWriter = new NettyPacketWriter(this);
        startWriterThread();
        startConnectionThread();
    }

    private void startConnectionThread() {
        // Dropping the old handler's queued messages keeps a stale connect request from running on
        // the previous thread once it is replaced.
        if (connectionHandler != null)
            connectionHandler.removeCallbacksAndMessages(null);
        connectionThread = new HandlerThread("Connection");
        connectionThread.start();
        // HandlerThread.getLooper waits until the new thread's looper is ready, so handleMessage
        // always runs on that thread.
        connectionHandler = new ConnectionWorkerHandler(connectionThread.getLooper());
    }

    private void startWriterThread() {
        if (writerHandler != null)
            writerHandler.removeCallbacksAndMessages(null);
        writerThread = new HandlerThread("NettyConnection");
        writerThread.start();
        writerHandler = new WriterAndReaderWorkerHandler(writerThread.getLooper());
    }

    /*package*/Packet takePacket() {
        return heartPacketPool.obtain();
    }

    /*package*/void recyclePacket(Packet packet) {
        heartPacketPool.recycle(packet);
    }

    public void setState(@ConnectionStatus int state) {
        this.state = state;
    }

    public boolean isConnected() {
        return this.state == 1;
    }

    private boolean isDisconnected() {
        return this.state == 0;
    }

    private boolean isReconnecting() {
        return this.state == 4;
    }

    public void connect() {
        // The connection thread may have died, so it is restarted first. Message 0 makes
        // ConnectionWorkerHandler run doConnect on that thread.
        checkConnectionThread();
        connectionHandler.sendEmptyMessage(0);
    }

    public void reconnect() {
        // A fresh connection thread is started each time, so the request runs even while the
        // previous thread is still blocked inside doConnect.
        if (!isConnected()) {
            startConnectionThread();
            connectionHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Blocks the connection thread for the channel's whole life: connect().sync() waits for the
     * attempt and closeFuture().sync() waits for the close. A failed attempt makes sync throw, so
     * both a failed connect and a later close end in the finally block.
     */
    private void doConnect() {
        if (!isConnected()) {
            // While the state is 2, sendPacket drops packets until the connect listener sets 1.
            setState(2);
            EventLoopGroup group = new NioEventLoopGroup();
            eventLoopGroup = group;
            Bootstrap b = new Bootstrap();
            ChannelFuture channelFuture = null;
            b.group(group)
                    .option(ChannelOption.TCP_NODELAY, true)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10 * 1000)
                    .channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer() {
                        @Override
                        protected void initChannel(Channel channel) throws Exception {
                            initPipeline((SocketChannel) channel);
                        }

                        protected void initPipeline(SocketChannel channel) throws Exception {
                            channel.pipeline()
                                    .addLast("ping", new IdleStateHandler(0, 240, 0, TimeUnit.SECONDS))
                                    .addLast(new StringEncoder(CharsetUtil.UTF_8))
                                    .addLast(new LineBasedFrameDecoder(2048))
                                    .addLast(new StringDecoder(CharsetUtil.UTF_8))
                                    .addLast(new NettyClientHandler(NettyConnection.this, packetWriter));
                        }
                    });
            try {
                LogUtils.logDebug("NettyConnection","开始尝试连接长连接服务器");
                logStatus("连接长连服务器,ip:" + configuration.getHost() + " ,host:" + configuration.getPort());
                // The listener is added before sync, so handleConnectResult runs when the attempt
                // finishes, whether it succeeded or not.
                channelFuture = b.connect(configuration.getHost(), configuration.getPort()).addListener(connectListener).sync();
                channelFuture.channel().closeFuture().sync();
            } catch (Exception ex) {
                if (Define.debug)
                    ex.printStackTrace();
                logStatus("catch error:" + ex.getMessage());
            } finally {
                LogUtils.logDebug("NettyConnection","长连接已断开");
                logStatus("长连接已断开");
                // Runs on every exit: the state returns to 0, the channel is closed if still open,
                // the group is released, and listeners get a ConnectException even when the
                // connect itself failed.
                setState(0);
                if (channelFuture != null
                        && channelFuture.channel() != null
                        && channelFuture.channel().isOpen())
                    channelFuture.channel().close();
                group.shutdownGracefully();
                notifyDisconnected(new ConnectException());
            }
        }
    }

    private class ConnectListener implements GenericFutureListener {

        @Override
        public void operationComplete(Future future) throws Exception {
            ChannelFuture channelFuture = (ChannelFuture) future;
            handleConnectResult(channelFuture);
        }

        public void handleConnectResult(ChannelFuture channelFuture) throws Exception {
            // Clears connect requests queued during this attempt, so they don't start another
            // connection once this doConnect returns.
            connectionHandler.removeCallbacksAndMessages(null);
            if (channelFuture.isSuccess()) {
                LogUtils.logDebug("NettyConnection","长连接连接成功");
                setState(1);
                // From here sendPacket accepts packets, and the writer thread writes them through
                // this channel.
                packetWriter.setChannel(channelFuture.channel());
            } else {
                LogUtils.logDebug("NettyConnection","长连接连接失败");
                setState(0);
                logStatus("长连接连接失败,reason is : " + channelFuture.cause().getMessage());
            }
        }
    }


    public void sendPacket(@NonNull Packet packet) {
        LogUtils.logDebug("NettyConnection","开始发" + packet.describe());
        // Only state 1 queues the packet. In states 4 and 2 the packet is dropped; in state 0 it
        // is dropped and a ConnectException is reported to listeners.
        if (isReconnecting()) {
            LogUtils.logDebug("NettyConnection","发送包是，连接状态处于等待重连状态，忽略此包");
            logStatus("waiting to connect:  ignore" + packet.describe());
        }else if (isDisconnected()) {
            LogUtils.logDebug("NettyConnection","发送包时，长连接断开后并没有重连，需要重新连接");
            logStatus("diconnect:  need to reconnect.the packet is :" + packet.describe());
            notifyDisconnected(new ConnectException());
        } else if (!isConnected()) {
            LogUtils.logDebug("NettyConnection","长连接服务器没有连接，不能发送包");
            logStatus("connecting:  ignore" + packet.describe());
        } else {
            checkWriterThread();
            // Code 4 is the one code WriterAndReaderWorkerHandler acts on. Writing on that thread
            // keeps the blocking write off the caller's thread and sends packets one at a time.
            Message message = writerHandler.obtainMessage();
            message.what = 4;
            message.obj = packet;
            writerHandler.sendMessage(message);
        }
    }

    private void checkConnectionThread() {
        // isAlive is false both for a thread never created here and for one that has ended, and
        // either case restarts it.
        boolean alive = connectionThread != null && connectionThread.isAlive();
        if (!alive) {
            LogUtils.logDebug("NettyConnection","连接线程死亡，需要重新拉起工作线程");
            startConnectionThread();
        }
    }

    private void checkWriterThread() {
        boolean alive = writerThread != null && writerThread.isAlive();
        if (!alive) {
            LogUtils.logDebug("NettyConnection","工作线程死亡，需要重新拉起工作线程");
            startWriterThread();
        }
    }

    private void writePacket(Packet packet) {
        packetWriter.sendPacket(packet);
    }

    /*package*/synchronized void handleWriteError() {
        LogUtils.logDebug("NettyConnection","长连接发送错误，断开长连接");
        disconnect();
    }


    public void disconnect() {
        LogUtils.logDebug("NettyConnection","断开长连接");
        // The group is null until the first doConnect.
        if (eventLoopGroup != null)
            eventLoopGroup.shutdownGracefully();
        // Clearing both listener maps means dispatchPacket reaches no listener until the maps are
        // filled again.
        listeners.clear();
        getSecondaryListeners().clear();
    }


    private void notifyDisconnected(Throwable throwable) {
        LogUtils.logDebug("NettyConnection","通知长连接已断开");
        for (ConnectionListener listener: getConnectionListeners()) {
            // Each listener gets its own try, so one that throws does not stop the rest. The cast
            // to Exception holds for the ConnectException that every caller here passes.
            try {
                listener.onError((Exception) throwable);
            } catch (Exception e) {
                if (Define.debug)
                    e.printStackTrace();
            }
        }
    }

    /*package*/void notifyPacketSent(Packet packet) {
        // Called from NettyPacketWriter after each successful write, heartbeats included, and
        // passes the packet to the inherited interceptors.
        notifyInterceptors(packet);
    }

    /*package*/void notifyConnected() {
        for (ConnectionListener listener: getConnectionListeners()) {
            listener.onConnected();
        }
    }

    /*package*/void dispatchPacket(ReaderPacket packet) {
        // Called on the Netty event loop with each parsed inbound line; primary listeners get the
        // packet before secondary ones.
        for (ListenerWrapper wrapper : listeners.values()) {
            wrapper.dispatch(packet);
            LogUtils.logDebug("NettyConnection","listenerWrapeer notifylistener");
        }

        for (ListenerWrapper wrapper : getSecondaryListeners().values()) {
            wrapper.dispatch(packet);
        }
    }



    private class ConnectionWorkerHandler extends Handler {

        ConnectionWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // message.what is ignored, so any message posted to this handler starts a connection
            // attempt.
            doConnect();
        }
    }

    private class WriterAndReaderWorkerHandler extends Handler {
        private WriterAndReaderWorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 4:
                    writePacket((Packet) message.obj);
                    break;
            }
        }
    }

    private void logStatus(String content) {
        // Status logging is disabled.
    }

}
