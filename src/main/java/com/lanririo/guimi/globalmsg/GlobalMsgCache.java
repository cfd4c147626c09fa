/*
 * Process-wide priority buffer for GlobalMsg objects. They are held in one static
 * PriorityBlockingQueue ordered by GlobalMsgComparator, so the head is the highest-priority,
 * earliest-received message. Producers call cacheMessages, which caps the size at 100 by eviction.
 * ConsumeThread checks hasMessages, then reads with drainAll or takeBatch.
 */
package com.lanririo.guimi.globalmsg;

import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.GlobalMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 消息缓存队列，单例
 */
public class GlobalMsgCache {

    private GlobalMsgCache() {}

    public static GlobalMsgCache getInstance() {
        return GlobalMsgCacheHolder.INSTANCE;
    }

    /**
     * 100 is only the initial capacity. PriorityBlockingQueue itself is unbounded, so the limit is
     * enforced in cacheMessages.
     */
    private static PriorityBlockingQueue queue = new PriorityBlockingQueue(100, new GlobalMsgComparator());

    /**
     * 缓存消息，缓冲区满时先移除优先级最低的数据
     */
    public <T> void cacheMessages(List<T> dataList) {
        for(int i = 0; i < dataList.size(); i++) {
            // When full, the least important message is removed: the lowest priority, and of
            // those the oldest.
            if (queue.size() >= 100) {
                LogUtils.info("GlobalMsgCache", "缓冲区数据已满，最旧的部分数据将被移除，以保证让新的数据进来");
                queue.remove(leastImportant());
            }
            queue.put(dataList.get(i));
            LogUtils.info("GlobalMsgCache", "GlobalMsg cache msg size=" + queue.size());
        }
    }

    /**
     * Scans every entry. For example, among (priority 2, time 10), (1, 30) and (1, 20) it returns
     * (1, 20). It would return null for an empty queue, but cacheMessages calls it only at size
     * 100 or more.
     */
    private static Object leastImportant() {
        GlobalMsg last = null;
        for (Object o : queue) {
            GlobalMsg msg = (GlobalMsg) o;
            if (last == null || msg.priority < last.priority
                    || (msg.priority == last.priority && msg.receiveIime < last.receiveIime)) {
                last = msg;
            }
        }
        return last;
    }


    /**
     * 按顺序获取所有消息，清空队列
     */
    public List<Object> drainAll() {
        List<Object> dataList = new ArrayList<>();
        // Repeated polls produce the comparator's order. An empty queue gives an empty list, never
        // null.
        while (queue.size() > 0) {
            dataList.add(queue.poll());
        }
        return dataList;
    }


    /**
     * 按顺序从队头获取消息，有阻塞，直到获取了指定条数的消息
     * @param count 需要获取的消息条数
     */
    public List<Object> takeBatch(int count) {
        List<Object> dataList = new ArrayList<>();
        // Blocks on take() for each element, and a count of 0 or less returns an empty list at
        // once. On interrupt it returns null, and messages already taken are not put back into the
        // queue.
        while(dataList.size() < count) {
            try {
                dataList.add(queue.take());
            } catch (InterruptedException e) {
                e.printStackTrace();
                dataList = null;
                break;
            }
        }
        return dataList;
    }


    /**
     * 消息缓存区是否有数据
     * @return true：有， false：无
     */
    public boolean hasMessages() {
        return queue.size() > 0;
    }


    private static class GlobalMsgCacheHolder {
        public final static GlobalMsgCache INSTANCE = new GlobalMsgCache();
    }
}
