/*
 * Sends packets over the connection's socket channel from a single HandlerThread. sendPacket puts
 * each packet in a bounded FIFO queue and posts one empty message. The handler takes one packet
 * per message, writes it whole while holding the connection's lock, then reports it sent. A write
 * IOException requeues the packet with a 200 ms delay, and the fifth failure since the last reset
 * disconnects instead. The write thread is restarted on demand when it is missing or dead.
 */
package com.garvatix.forever.connect;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

class PacketWriter {
    private static final String logTag = PacketWriter.class.getSimpleName();
    //发送以及重试的任务队列
    private final BlockingQueue<Packet> outgoingQueue;
    private final XMPPConnection connection;
    private HandlerThread writeThread;
    //操作的长连接
    private SocketChannel socketChannel;
    private  WritePacketHanlder writeHandler;
    /**
     * Counts write failures; it is zeroed only through resetFailureCount.
     */
    private  AtomicInteger failureCount = new AtomicInteger(0);

    PacketWriter(XMPPConnection connection) {
        this.connection = connection;
        // Holds at most 800 packets; fairness admits threads blocked in put in the order they
        // arrived.
        this.outgoingQueue =  new ArrayBlockingQueue<>(800,true);
        socketChannel = connection.socketChannel;
        init();
    }

    private void init() {

        startWriteThread();
        resetFailureCount();
    }

    /**
     * Quits any previous thread and drops its pending messages before creating a new one; packets
     * already in outgoingQueue stay for the new handler.
     */
    private void startWriteThread(){
        LogUtils.logDebug(logTag, "开始初始化WriteThread.............................");
        if (writeThread != null){
            writeThread.quitSafely();
            writeThread.interrupt();
        }
        if (writeHandler != null) {
            writeHandler.removeCallbacksAndMessages(null);
        }

        writeThread = new HandlerThread(logTag);
        writeThread.start();
        writeHandler = new WritePacketHanlder(writeThread.getLooper());
        LogUtils.logDebug(logTag, "WriteThread初始化完成.............................");
    }

    void sendPacket(Packet packet) {
        if (packet != null) {
            // A missing or dead write thread is restarted, with a 100 ms pause before the packet
            // is queued.
            if (writeThread ==null || !writeThread.isAlive()) {
                LogUtils.logDebug(logTag, "数据发送线程为空或已被杀死，需要重新启动");
                startWriteThread();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    LogUtils.logDebug(logTag, "等待写线程启动，线程休眠被打断");
                }
            }
            connection.onPacketQueued(packet);
            LogUtils.logDebug(logTag, "向FIFO队列中添加数据，包描述为：" + packet.describe());
            try {
                // Blocks the caller while 800 packets are already waiting.
                outgoingQueue.put(packet);
            } catch (InterruptedException e) {
                LogUtils.logDebug(logTag, "线程被打断，向FIFO队列中添加数据失败");
            }
            // One message per queued packet, so each handled message has a packet to take.
            writeHandler.sendEmptyMessage(0);
        }
    }

    //重置发送失败计数
    void resetFailureCount(){
        failureCount.getAndSet(0);
    }

    private void retrySend(Packet packet){
        // Worked count: failures one to four find the count at 0 to 3, so they requeue the packet
        // and raise the count to 4. The fifth finds 4, disconnects and resets to 0 without
        // requeueing.
        if (failureCount.get() >= 4) {
            disconnectOnFailure();
            resetFailureCount();
        }else {
            LogUtils.logDebug(logTag, "数据包发送失败,发送空的心跳包确认长链是否断开");
            // The retried packet re-enters the back of the queue with a 200 ms delay. It is
            // offered without blocking, since this runs on the writer thread, the only consumer.
            packet.setSendDelay(200L);
            connection.onPacketQueued(packet);
            if (outgoingQueue.offer(packet)) {
                writeHandler.sendEmptyMessage(0);
            } else {
                LogUtils.logDebug(logTag, "FIFO队列已满，重试包未加入队列：" + packet.describe());
            }
            failureCount.incrementAndGet();
        }
    }

    //发送数据失败次数达到5次，连接断开
    private void disconnectOnFailure() {
        LogUtils.logDebug(logTag,"发送数据包失败次数达到5次，长链以断开");
        // The token is cleared before the error reaches the connection.
        connection.updateToken(null);
        connection.onConnectionError(new IOException());
    }

    /**
     * Fields are nulled so the next sendPacket finds no thread and starts a fresh one;
     * outgoingQueue is not cleared.
     */
    void shutdown() {
            LogUtils.logDebug(logTag, "PacketWrite shutdown, keep alive thread quitSafely");
            writeHandler.removeCallbacksAndMessages(null);
            writeThread.quitSafely();
            writeThread.interrupt();
            writeThread = null;
            writeHandler = null;
    }

    /**
     * Clears the connection's pending and sent collections; packets still in outgoingQueue remain.
     */
    void clearQueues() {
        connection.pendingPackets.clear();
        connection.sentPackets.clear();
    }

    private class WritePacketHanlder extends Handler{

        private WritePacketHanlder(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Packet packet = null;
            // With no channel, the message is spent restarting the thread and resetting the
            // failure count, and no packet is taken.
            if (socketChannel == null) {
                LogUtils.logDebug(logTag, "socketChannel为空");
                init();
                return;
            }else {
                try{
                    // Blocks until a packet is available; one normally is, because each message
                    // follows a put or offer.
                    packet = outgoingQueue.take();
                    if (packet == null) {
                        return;
                    }
                } catch (InterruptedException e) {
                    LogUtils.logDebug(logTag, "等待队列包线程被打断");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logDebug(logTag, "发送远程数据失败");
                    return;
                }
            }
            try{
                // Holding the connection's lock keeps these writes from interleaving with other
                // code that locks the connection; a retry delay is slept while holding it.
                synchronized(connection) {
                    if (packet.getSendDelay() > 0L){
                        Thread.sleep(packet.getSendDelay());
                    }
                    // A single write call may send only part of the buffer on a non-blocking
                    // channel, so writing repeats until the whole buffer is sent.
                    ByteBuffer buffer = packet.toByteBuffer();
                    while (buffer.hasRemaining()) {
                        socketChannel.write(buffer);
                    }

                    LogUtils.logDebug(logTag, "发送远程包成功，包描述为："+packet.describe());
                    // Reported only after every byte of the buffer has been written.
                    connection.onPacketSent(packet);
                }

            } catch (InterruptedException e){
                LogUtils.logDebug(logTag, "等待队列包线程被打断");
            }catch(IOException ex){
                //发送失败重试机制
                retrySend(packet);
            }catch (Exception e){
                e.printStackTrace();
                LogUtils.logDebug(logTag, "发送远程数据失败");
                return;
            }
        }
    }
}
