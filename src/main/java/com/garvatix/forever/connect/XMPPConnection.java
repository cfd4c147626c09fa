/*
 * Manages one non-blocking socket connection to the configured host and port, running connect,
 * close, disconnect, send and reader-reset work one at a time on a single HandlerThread through
 * WorkerHandler messages. A connect opens the SocketChannel and a Selector, replaces any
 * PacketWriter and PacketReader with new ones built around this connection, and then tells the
 * listeners. A failure goes through onConnectionError, which posts a close and then reports the
 * error to each listener. closeChannels tears down the writer, the reader, the selector and the
 * channel in that order and ends the worker thread; the next request starts a new one through
 * ensureWorkerAlive.
 */
package com.garvatix.forever.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;
import com.garvatix.forever.connect.model.ReaderPacket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XMPPConnection extends Connection {

    /**
     * Used both as the log tag and as the name of the worker thread.
     */
    private static final String TAG = XMPPConnection.class.getSimpleName();

    /*
     * 工作线程，用来关闭线程，连接，以及重新开启读写线程
     */
    private HandlerThread workerThread;
    /**
     * Replaced each time a worker thread is started; code that posts to it calls ensureWorkerAlive
     * first so it never posts to a thread that has quit.
     */
    private WorkerHandler workerHandler;

    /**
     * Message codes that WorkerHandler switches on; a code with no case there is ignored.
     */
    private static final int CMD_CONNECT = 0x0001;
    private static final int CMD_DISCONNECT = 0x0002;
    private static final int CMD_CLOSE = 0x0003;
    private static final int CMD_SEND = 0x0004;
    private static final int CMD_ACTIVE_READER = 0x0005;

    /**
     * Volatile so a write made on the worker thread is seen by any other thread that reads the
     * flag.
     */
    private volatile boolean connected;

    /**
     * Set by openSocket and nulled by closeChannels; a null selector makes ensureSelector open a
     * new one.
     */
    SocketChannel socketChannel;
    Selector selector;

    private PacketWriter packetWriter;
    private PacketReader packetReader;

    /**
     * 已入队未写出的包、已写出的包，以及读队列
     */
    final Queue<Packet> pendingPackets = new ConcurrentLinkedQueue<>();
    final Queue<Packet> sentPackets = new ConcurrentLinkedQueue<>();
    final Queue<ReaderPacket> readQueue = new ConcurrentLinkedQueue<>();

    /**
     * The packet stays in pendingPackets until onPacketSent moves it to sentPackets.
     */
    void onPacketQueued(Packet packet) {
        pendingPackets.add(packet);
    }

    void onPacketSent(Packet packet) {
        // remove matches by equals; a packet that was never queued is still added to sentPackets
        // and still passed to the interceptors.
        pendingPackets.remove(packet);
        sentPackets.add(packet);
        notifyInterceptors(packet);
    }

    /**
     * 连续写失败时清掉令牌，重连后不再用旧令牌认证
     */
    void updateToken(String token) {
        // token is a static field, so the change applies to every connection instance, and passing
        // null clears it.
        LongConnectConstructor.token = token;
    }

    protected XMPPConnection() {
        super(null);
    }

    private void startWorker() {
        // Messages still queued on the old handler are dropped before it is replaced, so none of
        // them run after a restart.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    private void ensureWorkerAlive() {
        // A worker that closeChannels has quit is no longer alive, so the next request after a
        // close builds a new thread and handler.
        boolean alive = workerThread != null && workerThread.isAlive();
        if (!alive) {
            LogUtils.logDebug(TAG, "工作线程死亡，需要重新拉起工作线程");
            startWorker();
        }
    }

    private void connect() {
        openSocket(configuration);
    }

    private void openSocket(ConnectionConfiguration connectionConfiguration) {
        String serverHost = connectionConfiguration.getHost();
        int serverPort = connectionConfiguration.getPort();

        LogUtils.logDebug(TAG, "开始长连接，host:" + serverHost + "， port = " + serverPort);

        try {
            // 建立连接
            socketChannel = SocketChannel.open(new InetSocketAddress(serverHost, serverPort));
            // The blocking open finishes the TCP connect first; the channel must be non-blocking
            // before register, or register throws IllegalBlockingModeException.
            socketChannel.configureBlocking(false);
            selector = Selector.open();
            // 客户的CHANNEL在选择器注册READ和CONNECT事件
            this.socketChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_CONNECT);

            LogUtils.logDebug(TAG, "长连接成功连接，开始初始化读线程和写线程");
            startStreams();
        } catch (AssertionError e) {
            onConnectionError(new IOException(e));
        } catch (Exception e) {
            onConnectionError(e);
        }
    }

    private void startStreams() {
        // Set before the writer and reader are built, and it stays true even if building them
        // fails, until the posted close runs closeChannels.
        connected = true;
        // After openSocket the selector is already open, so this call only does work if the
        // selector is null.
        ensureSelector();
        try {
            // Any previous writer and reader are shut down before their replacements are built, so
            // the connection holds at most one pair.
            if (packetWriter != null) {
                packetWriter.resetFailureCount();
                packetWriter.shutdown();
            }
            this.packetWriter = new PacketWriter(this);

            if (packetReader != null) {
                packetReader.shutdown();
            }
            this.packetReader = new PacketReader(this);

            // Listeners hear onConnected only after both the writer and the reader exist; an
            // exception from a listener falls into the catch below and posts a close.
            for (ConnectionListener l : getConnectionListeners()) {
                l.onConnected();
            }
            LogUtils.logDebug(TAG, "读写线程初始化成功");
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "读线程或者写线程初始化失败，需要断开长连接");
            e.printStackTrace();
            requestClose(null);
        }

        try {
            // 连接建立成功后保持200毫秒
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void ensureSelector() {
        try {
            // Registers for OP_READ only, unlike openSocket, which also asks for OP_CONNECT.
            if (selector == null) {
                selector = Selector.open();
                socketChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void onConnectionError(Exception e) {
        connected = false;
        LogUtils.logDebug(TAG, "长连接连接失败，将失败通知出去");
        // The close is posted, not run here; when this is called from openSocket on the worker
        // thread, the close runs after the current message ends, so after the listeners have heard
        // onError.
        requestClose(null);
        logException(e);
        for (ConnectionListener l : getConnectionListeners()) {
            try {
                // Each listener has its own try, so one listener that throws does not stop the
                // others from hearing the error.
                l.onError(e);
            } catch (Exception el) {
                logException(el);
            }
        }
    }

    private void logException(Exception e) {
        if (Define.debug) {
            e.printStackTrace();
        }
    }

    void requestClose(Packet packet) {
        // The worker may have been ended by an earlier closeChannels, so it is restarted before a
        // message is obtained from its handler.
        ensureWorkerAlive();
        Message message = workerHandler.obtainMessage();
        message.what = CMD_CLOSE;
        message.obj = packet;
        workerHandler.sendMessage(message);
    }

    private void closeChannels(Packet packet) {
        LogUtils.logDebug(TAG, "关闭长连接");
        connected = false;

        // When a packet comes with the close, teardown waits 150 ms before the writer is shut
        // down; with a null packet it starts at once.
        if (packet != null) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException ignored) {
            }
        }

        if (packetWriter != null) {
            try {
                packetWriter.shutdown();
            } catch (Throwable ignored) {
            }
            packetWriter = null;
        }

        // packetReader is not nulled here; startStreams shuts it down again before replacing it,
        // and disconnect nulls it.
        if (packetReader != null) {
            try {
                packetReader.shutdown();
            } catch (Throwable ignored) {
            }
        }

        if (selector != null) {
            try {
                selector.close();
            } catch (Exception ignored) {
            }
            selector = null;
        }

        if (socketChannel != null) {
            try {
                socketChannel.close();
            } catch (Exception ignored) {
            }
            socketChannel = null;
        }

        // Queued commands are dropped and the looper is told to quit, so a close ends command
        // processing until ensureWorkerAlive starts a new thread.
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            workerThread.quitSafely();
            workerThread.interrupt();
        }
    }

    /**
     * Only acts when both writer and reader exist. The queues are cleared first, then the close
     * runs inline on the worker before the fields are nulled.
     */
    private void disconnect(Packet packet) {
        LogUtils.logDebug(TAG, "主动断开长链服务器");
        if (packetWriter != null) {
            if (packetReader != null) {
                packetWriter.clearQueues();
                packetReader.clearQueue();
                closeChannels(packet);
                packetWriter = null;
                packetReader = null;
            }
        }
    }

    /*
     * 发送出去后，过500毫秒通知reader
     */
    private void scheduleReaderReset() {
        // Each send posts its own reset, with no merging: sends at 0 ms and 100 ms give reader
        // resets at about 500 ms and 600 ms.
        ensureWorkerAlive();
        Message message = workerHandler.obtainMessage();
        message.what = CMD_ACTIVE_READER;
        workerHandler.sendMessageDelayed(message, 500);
    }

    private class WorkerHandler extends Handler {

        private WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_CONNECT:
                    connect();
                    break;
                case CMD_CLOSE:
                    closeChannels((Packet) msg.obj);
                    break;
                case CMD_DISCONNECT:
                    disconnect((Packet) msg.obj);
                    break;
                case CMD_SEND:
                    Packet targetPacket = (Packet) msg.obj;
                    // A send arriving after disconnect or close has nulled packetWriter is dropped.
                    if (packetWriter != null) {
                        packetWriter.sendPacket(targetPacket);
                        scheduleReaderReset();
                    }
                    break;
                case CMD_ACTIVE_READER:
                    // A reset that arrives after a disconnect has nulled the reader does nothing.
                    if (packetReader != null) {
                        packetReader.reset();
                    }
                    break;
            }
        }
    }
}
