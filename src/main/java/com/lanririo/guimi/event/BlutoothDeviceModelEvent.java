package com.lanririo.guimi.event;

/**
 * 发送作用到AudioEIRoomActivity的事件
 * 需要处理的事情如下:
 * 1.中断游戏
 * 2.房间主判断过来更改房间模式,如果不能切换,则提醒房主切换
 * 3.将录音按钮状态设置为恢复成正常
 * 4.退出APP,恢复成正常方式
 */
public class BlutoothDeviceModelEvent {
}
