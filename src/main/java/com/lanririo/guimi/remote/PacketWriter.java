/*
 * Queues outgoing packets and writes them, in queue order, to the connection's socket channel from
 * one writer thread, while a keep-alive handler thread sends a heartbeat packet when nothing has
 * been written for a timeout. sendPacket runs the interceptors, puts the packet into a bounded
 * queue, wakes the writer through the queue's monitor and then runs the send listeners. writeLoop
 * takes packets through pollPacket, writes each one and records lastWriteTime, which the
 * keep-alive handler reads to decide whether a heartbeat is due. init must run before start.
 * shutdown sets closed and wakes the writer, which then flushes whatever is still queued and
 * exits.
 */
package com.lanririo.guimi.remote;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.model.HeartBeat;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.util.LogUtils;

import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writer is a dedicated class that allows packets to be send to the server in a
 * single thread. Packets to send are queued in a BlockingQueue and will be sent
 * as soon as possible with respect to the order they were queued. Packets are
 * written to the connection's SocketChannel.
 *
 */
class PacketWriter {
    private static final String TAG = PacketWriter.class.getSimpleName();
    private Thread writerThread;
    Handler keepAliveHandler;
    private HandlerThread keepAliveThread;
    private Thread heartBeatThread;
    private SocketChannel channel;
    /**
     * Bounded to 500 entries with fair ordering; put blocks the sending thread, the keep-alive
     * thread included, while the queue is full.
     */
    private final BlockingQueue<Packet> packetQueue = new ArrayBlockingQueue<Packet>(500, true);
    private XMPPConnection connection;
    private boolean closed;
    private static ByteBuffer newline = ByteBuffer.allocate(1).put((byte) '\n');
    /**
     * Updated only after a successful channel write and read by the keep-alive handler; set when
     * the object is built and not reset by init, so the first idle check measures from
     * construction.
     */
    private long lastWriteTime = System.currentTimeMillis();
    private boolean priority = false;

    /**
     * Creates a new packet writer with the specified connection.
     *
     * @param connection the connection.
     */
    protected PacketWriter(XMPPConnection connection) {
        this.connection = connection;
        init();
    }

    /**
     * Builds a fresh writer thread and keep-alive looper and takes the connection's current socket
     * channel; the constructor calls it, and the connection calls it again when reusing this
     * writer after a reconnect. The writer thread does not run until start is called.
     */
    protected void init() {
        LogUtils.info("remote","PacketWriter init");
        this.channel = connection.socketChannel;
        closed = false;
        writerThread = new Thread() {
            @Override
            public void run() {
                writeLoop(this);
            }
        };
        writerThread.setName("Smack Packet Writer (" + connection.connectionId + ")");
        writerThread.setDaemon(true);
        keepAliveThread = new HandlerThread("keep alive");
        keepAliveThread.start();
        keepAliveHandler = new Handler(keepAliveThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Clearing all pending messages keeps a single check chain alive, so an immediate
                // check from triggerHeartBeat replaces the scheduled one instead of adding a
                // second chain.
                removeCallbacksAndMessages(null);
                // Timeout choice: in retry mode the default reply timeout; otherwise the connect
                // timeout while the user is remote controlling, else the reply timeout.
                int timeout;
                if (connection.retryEnabled){
                    timeout = ConnectionConfiguration.defaultReplyTimeout;
                }else{
                    if(BluetoothContext.getInstance().isRemoteControlling()){
                        timeout = ConnectionConfiguration.getConnectTimeout();
                    }else{
                        timeout = ConnectionConfiguration.getReplyTimeout();
                    }
                }
                // With a timeout of 30000 ms, a last write 31000 ms ago queues a heartbeat, while
                // one 10000 ms ago skips it until the next check 30000 ms later.
                if (System.currentTimeMillis() - lastWriteTime >= timeout) {
                    try {
                        // The lock is on the class object, so heartbeat sends from any
                        // PacketWriter instance run one at a time.
                        synchronized (PacketWriter.class) {
                            sendPacket(new HeartBeat());
                            LogUtils.info("packet","heart beat , interval = "+timeout);
                            Log.i("packetHeart","heart beat");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rescheduled after every check, whether or not a heartbeat went out, until
                // shutdown removes the messages and quits the looper.
                sendEmptyMessageDelayed(1, timeout);
            }
        };
        // The first idle check runs 10 seconds after init.
        keepAliveHandler.sendEmptyMessageDelayed(1,10000);
    }


    /**
     * Sends the specified packet to the server.
     *
     * @param packet the packet to send.
     */
    public void sendPacket(Packet packet) {
        // After shutdown the packet is dropped without running interceptors or send listeners.
        if (!closed) {
            // Invoke interceptors for the new packet that is about to be sent.
            connection.notifyPacketInterceptors(packet);
            try {
                // If the thread is interrupted while waiting for space, the packet is dropped and
                // the send listeners are not told.
                packetQueue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            // notifyAll needs the queue's monitor; it wakes a writer waiting in pollPacket.
            synchronized (packetQueue) {
                packetQueue.notifyAll();
            }
            // Process packet writer listeners.
            connection.notifyPacketSendListeners(packet);
            try{
                LogUtils.info("rowan","PacketWrite sendPacket , "+packet.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the packet writer thread. The packet writer will continue writing
     * packets until {@link #shutdown} or an error occurs.
     */
    public void start() {
        writerThread.start();
    }

    /**
     * Shuts down the packet writer. Once this method has been called, no further
     * packets should be written to the output stream.
     */
    public void shutdown() {
        // closed is set before the notifyAll below, so the woken writer sees it and leaves its
        // loop.
        closed = true;
        keepAliveHandler.removeCallbacksAndMessages(null);
        // quitSafely finishes messages already due and discards the delayed ones.
        keepAliveThread.quitSafely();
        LogUtils.info("remote", "PacketWrite shutdown, keep alive thread quitSafely");
        synchronized (packetQueue) {
            packetQueue.notifyAll();
        }
    }

    //立即执行一次心跳检查
    public void triggerHeartBeat(){
        // The handler treats every message the same, so this message replaces the scheduled check;
        // a heartbeat still goes out only if the timeout has passed.
        keepAliveHandler.sendEmptyMessage(0);
    }

    /**
     * Clears the connection's interceptor and send-listener registrations; queued packets stay in
     * the queue.
     */
    void clearPendingPackets() {
        connection.packetInterceptors.clear();
        connection.packetSendListeners.clear();
    }

    void prepareConnection() throws IOException {
    }

    void finishConnection() throws IOException {
    }

    /**
     * Returns the next queued packet, or null once closed, waiting on the queue's monitor while
     * the queue is empty.
     */
    private Packet pollPacket() {
        Packet packet = null;
        do {
            if (closed) {
                break;
            }
            packet = packetQueue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (packetQueue) {
                    // Rechecked under the lock, so a put or shutdown between poll and wait still
                    // wakes the writer.
                    if (!closed && packetQueue.isEmpty()) {
                        packetQueue.wait();
                    }
                }
            } catch (InterruptedException ie) {
            }
        } while (true);
        return packet;
    }

    /**
     * Writes queued packets until closed or until init replaces writerThread; on a normal exit it
     * writes whatever is still queued, then clears the queue.
     */
    private void writeLoop(Thread thread) {
        try {
            prepareConnection();
            if (channel == null) {
                init();
            } else {
                while (!channel.isConnected()) {
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When init installs a new writer thread, the older thread fails this check and
                // stops.
                while (!closed && writerThread == thread) {
                    Packet packet = this.pollPacket();
                    if (packet != null) {
                        // Writes are serialized on the channel object, which the idle-newline task
                        // also locks.
                        synchronized (channel) {
                            channel.write(packet.toBuffer());
                            lastWriteTime = System.currentTimeMillis();
                        }
                    }
                }
                // Flush out the rest of the queue.
                try {
                    // A packet queued just before shutdown, such as the closing packet passed to
                    // teardown, is written here after the main loop ends.
                    synchronized (channel) {
                        while (!packetQueue.isEmpty()) {
                            Packet packet = packetQueue.remove();
                            channel.write(packet.toBuffer());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                packetQueue.clear();
                finishConnection();
            }
        } catch (IOException ioe) {
            // Closes the whole connection, including this writer and the reader.
            connection.teardown(null);
            if (!closed) {
                closed = true;
                connection.packetReader.handleError(ioe);
            }
        }
    }

    public void setPriority(boolean priority) {
        this.priority = priority;
    }

    /**
     * Sleeps 15 seconds, then writes a single newline byte whenever the idle time reaches the
     * reply timeout, checking again after the connect or reply timeout, until its writer closes or
     * replaces heartBeatThread.
     */
    private class KeepAliveTask implements Runnable {
        private Thread thread;

        PacketWriter writer;

        public void run() {
            try {
                Thread.sleep(15 * 1000);
            } catch (InterruptedException ie) {
            }
            while (!writer.closed && writer.heartBeatThread == thread) {
                if (System.currentTimeMillis() - writer.lastWriteTime >= ConnectionConfiguration.getReplyTimeout()) {
                    try {
                        synchronized (writer.channel) {
                            newline.flip();
                            writer.channel.write(newline);
                            LogUtils.info(TAG, "heart beat");
                        }
                    } catch (SocketException e) {
                        Log.e("PacketReader", e.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (BluetoothContext.getInstance().isRemoteControlling()){
                        Thread.sleep(ConnectionConfiguration.getConnectTimeout());
                    }else{
                        Thread.sleep(ConnectionConfiguration.getReplyTimeout());
                    }
                } catch (InterruptedException ie) {
                }
            }
        }
    }
}
