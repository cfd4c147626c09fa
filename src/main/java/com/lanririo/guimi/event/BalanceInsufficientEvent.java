/*
 * Has no constructor, so amount starts at 0 and insufficient at false.
 */
package com.lanririo.guimi.event;

public class BalanceInsufficientEvent {
    public int amount;  //缺少的钻石数量
    public boolean insufficient; //当前余额不足
}
