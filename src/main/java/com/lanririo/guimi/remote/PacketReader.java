package com.lanririo.guimi.remote;

import android.util.Log;

import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Tools;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Reads data from the server's socket channel and parses it into packet objects.
 * Each incoming packet is handed to all packet collectors and then queued for
 * delivery to the packet listeners, which are notified on a single thread.
 */
public class PacketReader {
    public static final String TAG = PacketReader.class.getSimpleName();
    private XMPPConnection connection;
    private Thread readerThread;
    private boolean closed;
    private Selector selector;
    /**
     * Reused for every read and guarded by the per-key lock, so a message longer than 2048 bytes
     * arrives across several reads.
     */
    private ByteBuffer buffer = ByteBuffer.allocate(2048);
    /**
     * The bytes read after the last newline, kept until the rest of their packet arrives.
     */
    private ByteArrayOutputStream pending;
    private ExecutorService executor;

    protected PacketReader(XMPPConnection connection) {
        this.connection = connection;
        init();
    }

    /**
     * Called again on reconnect, so it picks up the connection's current selector and replaces
     * both the reader thread and the listener executor.
     */
    protected void init() {
        this.selector = connection.selector;
        closed = false;
        pending = new ByteArrayOutputStream();
        // The loop receives its own thread so a previous reader can tell it has been replaced and
        // exit.
        readerThread = new Thread() {
            @Override
            public void run() {
                readLoop(this);
            }
        };
        readerThread.setName("Smack Packet Reader ");
        readerThread.setDaemon(true);
        // A single thread keeps listener notifications in the order the packets were read.
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "smack listener processor");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * Starts the packet reader thread.
     */
    public void start() {
        readerThread.start();
    }

    /**
     * Shuts the packet reader down.
     */
    public void shutdown() {
        // Listeners are told of a normal close only once; handleError sets closed first, so an
        // error close skips connectionClosed.
        if (!closed) {
            // Notify connection listeners of the connection closing if done nicely
            for (ConnectionListener listener : connection.getConnectionListeners()) {
                try {
                    listener.connectionClosed();
                }
                catch (Exception e) {
                    // Catch and print any exception so we can recover
                    // from a faulty listener and finish the shutdown process
                    e.printStackTrace();
                }
            }
        }
        closed = true;
        // Packets read after this point still reach collectors but are no longer queued for
        // listeners.
        executor.shutdown();
    }


    /**
     * Parse top-level packets in order to process them further.
     *
     * @param thread the thread that is being used by the reader to parse incoming packets.
     */
    private void readLoop(Thread thread) {
        try {
            // stops once closed, nothing is selected or a new reader thread has started
            while (!closed && selector.select() > 0 && thread == readerThread) {
                Set<SelectionKey> keys = selector.selectedKeys();
                for (SelectionKey key : keys) {
                    synchronized (this) {
                        if (key.isReadable()) {
                            SocketChannel sc = (SocketChannel) key.channel();
                            buffer.clear();
                            // Zero or -1 means the peer closed or nothing arrived, and the thrown
                            // exception tears down the whole connection.
                            int byteRead = sc.read(buffer);
                            if (byteRead <= 0) {
                                LogUtils.info("packet","no bytes read");
                                throw new RuntimeException("socket connect error");
                            }
                            buffer.flip();
                            try{
                                byte[] data = new byte[buffer.limit()];
                                buffer.get(data);
                                // Only the packets up to the last newline are parsed; the rest
                                // waits for the next read.
                                pending.write(data, 0, data.length);
                                data = pending.toByteArray();
                                int end = data.length;
                                while (end > 0 && data[end - 1] != '\n') {
                                    end--;
                                }
                                pending.reset();
                                pending.write(data, end, data.length - end);
                                data = Arrays.copyOf(data, end);
                                LogUtils.info("Origin packet read: " + TAG, new String(data,"UTF-8"));
                                Log.i("packetHeart","ReciverPaket:"+new String(data,"UTF-8"));
                                String packetRead = new String(data,"UTF-8");
                                //处理粘包
                                //先判断是否真的是粘包
                                if(packetRead.contains("action_code")){
                                    if(Tools.countOccurrences(packetRead, "action_code")>1){
                                        String[] packetReadArr = packetRead.split("\n");
                                        for (int i = 0; i < packetReadArr.length; i++){
                                            processPacket(PacketParserUtils.parseUndercoverPacket(packetReadArr[i]));
                                        }
                                    }else{
                                        processPacket(PacketParserUtils.parseUndercoverPacket(packetRead));
                                    }
                                }else{
                                    // Keep-alive replies are dropped here so collectors and
                                    // listeners never see them.
                                    for (String line : packetRead.split("\n")) {
                                        Packet pkt = PacketParserUtils.parsePacket(line);
                                        if (pkt.getAction() != Packet.Action.alive) {
                                            processPacket(pkt);
                                        }
                                    }
                                }
                            }catch (Exception e){
                                Log.i("packetHeart","ReciverPaket:  包解析有误");
                                e.printStackTrace();
                            }
                            key.interestOps(SelectionKey.OP_READ);
                        }
                        // The key must be removed by hand, otherwise the next select reports it
                        // again.
                        selector.selectedKeys().remove(key);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            connection.teardown(null);
            if (!closed) {
                closed = true;
                connection.packetReader.handleError(e);
            }
        }
    }

    /**
     * Processes a packet after it's been fully parsed by handing it to the installed
     * packet collectors and queueing it for the packet listeners.
     *
     * @param packet the packet to process.
     */
    private void processPacket(Packet packet) {
        LogUtils.info("rowan","PacketRead processPacket , "+packet.toString());
        // This null check runs after packet.toString() in the log call above, so a null packet
        // throws before it reaches here.
        if (packet == null) {
            return;
        }
        // Loop through all collectors and notify them of the new packet
        for (PacketCollector collector : connection.getPacketCollectors()) {
            collector.queuePacket(packet);
        }
        // Deliver the incoming packet to listeners.
        if (!executor.isShutdown()) {
            executor.submit(new ListenerNotification(packet));
        }
    }

    void clearCaches() {
        connection.packetListeners.clear();
        connection.packetCollectors.clear();
    }

    /**
     * Sets closed so a later shutdown() does not also send connectionClosed.
     */
    void handleError(Exception e) {
        closed = true;
        e.printStackTrace();
        // Notify connection listeners of the error.
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                listener.connectionClosedOnError(e);
            }
            catch (Exception e2) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e2.printStackTrace();
            }
        }
    }

    protected void notifyReconnected() {
        // Notify connection listeners of the reconnection.
        for (ConnectionListener listener : connection.getConnectionListeners()) {
            try {
                listener.reconnectionSuccessful();
            }
            catch (Exception e) {
                // Catch and print any exception so we can recover
                // from a faulty listener
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs on the single listener executor, so listeners are called one packet at a time.
     */
    private class ListenerNotification implements Runnable {

        private Packet packet;

        public ListenerNotification(Packet packet) {
            this.packet = packet;
        }

        public void run() {
            for (Connection.ListenerWrapper listenerWrapper : connection.getPacketListeners().values()) {
                listenerWrapper.notifyListener(packet);
            }
        }
    }
}
