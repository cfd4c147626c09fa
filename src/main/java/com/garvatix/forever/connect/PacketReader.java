/*
 * Reads newline-separated JSON messages from the connection's socket on a daemon reader thread and
 * hands each parsed packet to a separate handler thread, which notifies the connection's
 * listeners. The reader waits on the selector the connection owns and joins each read with bytes
 * left from earlier reads. It parses the complete lines through PacketParserUtils and posts the
 * results through dispatchPacket. Constructing a reader starts both threads at once. A read error
 * or peer close ends the loop and reports the error to the connection, unless shutdown had already
 * set the stopped flag.
 */
package com.garvatix.forever.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.ReaderPacket;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

/**
 * socket长连接  服务器发送过来的数据分发解析 处理 类
 */

public class PacketReader {
    public static final String logTag = PacketReader.class.getSimpleName();
    /**
     * A single fixed 2048-byte buffer is reused for every read. A message longer than that arrives
     * across several reads, and one read may hold several messages.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(2048);
    /**
     * The bytes read after the last newline, kept until the rest of their message arrives.
     */
    private ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private Selector selector;
    private XMPPConnection connection;
    private HandlerThread handlerThread;
    private ProcessReaderPacketHandler processHandler;
    private  boolean stopped;
    /**
     * The loop runs only while the thread executing it is the one stored here, so replacing this
     * reference ends an older loop at its next check.
     */
    private  volatile Thread readerThread;

    PacketReader(XMPPConnection connection) {
        this.connection = connection;
        init();
    }

    /**
     * The reader thread starts before the handler exists, and dispatchPacket skips packets while
     * processHandler is still null.
     */
    private void init() {
        selector = connection.selector;
        stopped = false;
        initReaderThread();
        initHandlerThread();
    }

    private void initReaderThread() {
        readerThread = new ReaderThread();
        readerThread.setName("Smack Packet Reader ");
        readerThread.setDaemon(true);
        startReaderThread();
    }

    private void initHandlerThread() {
        handlerThread = new HandlerThread(logTag);
        handlerThread.start();
        processHandler = new ProcessReaderPacketHandler(handlerThread.getLooper());
    }

    private void startReaderThread() {
        LogUtils.logDebug(logTag, "启动长连接读取线程");
        readerThread.start();
    }

    void clearQueue() {
        connection.readQueue.clear();
    }

    /**
     * Setting stopped ends the read loop at its next check, which can take up to the 5-second
     * select timeout. Undelivered packets are removed from the handler before its thread is asked
     * to quit.
     */
    void shutdown() {
        LogUtils.logDebug(logTag, "packetReader shutdown");
        stopped = true;
        processHandler.removeCallbacksAndMessages(null);
        handlerThread.quitSafely();
        handlerThread.interrupt();
    }

    void reset(){

    }

    private void readLoop(Thread thisThread) {
        LogUtils.logDebug(logTag, "读取线程启动完成");
        try {
            while (!stopped && thisThread == readerThread) {
                // The 5000 ms timeout makes the stopped flag and thread identity get rechecked
                // even when nothing arrives. A result of 0 means no ready keys, and the loop goes
                // round again.
                int num = selector.select(5000L);
                if (num > 0) {
                    Set<SelectionKey> keys = selector.selectedKeys();
                    Iterator<SelectionKey> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = iterator.next();
                        if (!connection.socketChannel.isConnected()) {
                            LogUtils.logDebug(logTag, "长连接断开 不能读取数据");
                        }

                        if (key.isReadable()) {
                            SocketChannel socketChannel = (SocketChannel) key.channel();
                            // Resets position and limit so each read fills the buffer from the
                            // start; earlier bytes were already copied out or kept in pending.
                            readBuffer.clear();
                            // A read of 0 is ignored; a read of -1 (peer closed) is treated as a
                            // disconnect.
                            int count = socketChannel.read(readBuffer);
                            if (count < 0) {
                                throw new EOFException("socket closed by peer");
                            }
                            if (count > 0) {
                                readBuffer.flip();
                                try {
                                    byte[] buffer = new byte[readBuffer.limit()];
                                    readBuffer.get(buffer);
                                    // Only the messages up to the last newline are decoded and
                                    // parsed, one a line; the rest waits for the next read.
                                    pending.write(buffer, 0, buffer.length);
                                    buffer = pending.toByteArray();
                                    int end = buffer.length;
                                    // Scans back to just after the last newline. Example: pending
                                    // holds ab and this read gives c, newline, de, so buffer is
                                    // abc newline de. end stops at 4, de is kept for later and abc
                                    // is parsed. Cutting at the newline byte never splits a UTF-8
                                    // character, since that byte never occurs inside a multi-byte
                                    // sequence.
                                    while (end > 0 && buffer[end - 1] != '\n') {
                                        end--;
                                    }
                                    pending.reset();
                                    pending.write(buffer, end, buffer.length - end);
                                    buffer = Arrays.copyOf(buffer, end);
                                    String strbuffer = new String(buffer, "UTF-8");
                                    LogUtils.logDebug(logTag, "开始解析包,:" + strbuffer);
                                    for (String line : strbuffer.split("\n")) {
                                        dispatchPacket(PacketParserUtils.parsePacket(line));
                                    }
                                } catch (Exception e) {
                                    // A parse failure is only logged, and the loop moves on to the
                                    // next key without closing the connection.
                                    if (Define.debug) {
                                        e.printStackTrace();
                                    }
                                    LogUtils.logDebug(logTag, "解析长连接数据包失败");
                                }
                            }
                        }
                        // Removing the key from the selected set keeps it from being handled again
                        // after the next select.
                        iterator.remove();
                    }
                    keys.clear();
                }
            }
        } catch (Exception e) {
            LogUtils.logDebug(logTag, "读取数据失败，需要断开长连接");
            // Any read failure switches the shared debug flag on for the rest of the process.
            Define.debug = true;
            e.printStackTrace();
            // stopped is set before reporting, so this reader reports at most one error, and none
            // if shutdown stopped it first.
            if (!stopped) {
                stopped = true;
                connection.onConnectionError(e);
            }
        }
        LogUtils.logDebug(logTag, "读取线程执行完毕");
    }

    private class ReaderThread extends Thread {
        @Override
        public void run() {
            readLoop(this);
        }
    }

    //将解析好的有意义的信息传给通知列表
    private void dispatchPacket(ReaderPacket p) {
        // Called on the reader thread; the packet crosses to the handler thread as the message
        // object.
        if (processHandler != null) {
            Message msg = processHandler.obtainMessage();
            msg.obj = p;
            processHandler.sendMessage(msg);
        }
    }

    private class ProcessReaderPacketHandler extends Handler {

        ProcessReaderPacketHandler(Looper looper) {
            super(looper);
        }

        /**
         * Process next packet sent from the reader thread.
         */
        @Override
        public void handleMessage(Message msg) {
            // Runs on handlerThread, so listeners see one packet at a time, in the order the
            // reader posted them.
            ReaderPacket packet = (ReaderPacket) msg.obj;

            //检查监听列表 有的话  通知到相关监听
            for (Connection.ListenerWrapper listenerWrapper : connection.listeners.values()) {
                listenerWrapper.dispatch(packet);
                LogUtils.logDebug(logTag, "listenerWrapeer notifylistener");
            }

            for (Connection.ListenerWrapper listenerWrapper : connection.getSecondaryListeners().values()) {
                listenerWrapper.dispatch(packet);
            }
        }
    }

}
