/*
 * Orders GlobalMsg objects for GlobalMsgCache's queue: higher priority first, then smaller
 * receiveIime first. For example, priority 5 against 3 gives -1, so 5 goes first. It never returns
 * 0; equal priority with equal receiveIime also yields -1.
 */
package com.lanririo.guimi.globalmsg;

import com.lanririo.guimi.vo.GlobalMsg;

import java.util.Comparator;

/**
 * GlobalMsgComparator 排序规则：
 * 1. 优先级高的排在前面
 * 2. 接收时间早的排在前面
 */
public class GlobalMsgComparator implements Comparator {

    /*
    1 比较优先级
    2 比较时间
     */
    @Override
    public int compare(Object first, Object second) {
        return compareMsg((GlobalMsg) first, (GlobalMsg)second);
    }

    public int compareMsg(GlobalMsg objectFirst, GlobalMsg objectSecond) {
        int res = -1;
        if (objectFirst.priority > objectSecond.priority) {
            // 前面的优先级更高
            res = -1;
        } else if (objectFirst.priority == objectSecond.priority) {
            // 优先级相等比较时间，接收时间更晚的排在后面
            if (objectFirst.receiveIime > objectSecond.receiveIime) {
                res = 1;
            } else {
                res = -1;
            }
        } else {
            // 第二个优先级更高
            res = 1;
        }
        return res;
    }
}
