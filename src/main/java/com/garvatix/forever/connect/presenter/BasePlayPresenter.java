/*
 * Base for request/reply presenters over the long connection: sendPacket records a packet as
 * pending, sends it and arms a 30-second timeout on a Handler. Subclasses widen accept so matching
 * replies reach both this listener, which drops the pending entry, and their own processor, which
 * calls suspendTimeout. If no reply suspends the timeout first, the handler clears the pending
 * list and reports onFailure(1, ...). After a reconnect, onConnected resends whatever is still
 * pending.
 */
package com.garvatix.forever.connect.presenter;

import android.os.Handler;
import android.os.Message;

import com.garvatix.forever.connect.ConnectionProxyListener;
import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.PacketFilter;
import com.garvatix.forever.connect.PacketListener;
import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类就是一个 发送包的 大的基类
 */
public class BasePlayPresenter extends ConnectionProxyListener implements PacketFilter, PacketListener {
    private static final String LOG_TAG = BasePlayPresenter.class.getSimpleName();
    protected BaseCallback callback; //回调监听

    /**
     * Packets sent but not yet answered; removal uses equals between the reply and the sent
     * packet, and a timeout clears the whole list.
     */
    protected List<Packet> pendingPackets = new ArrayList<>();
    private volatile boolean timeoutSuspended = false;

    private BaseReciverPacketHandler timeoutHandler;

    protected BasePlayPresenter() {
        // The no-argument Handler constructor binds to the current thread's Looper, so presenters
        // must be created on a thread that has one.
        timeoutHandler = new BaseReciverPacketHandler(this);
        try {
            LongConnectionManager.getInstance().getConnection().addListener(this, this);
            LongConnectionManager.getInstance().getConnection().addConnectionListener(this);
        } catch (Exception e) {
            // 长连接尚未初始化时忽略注册失败
        }
    }

    protected void sendPacket(Packet packet) {
        pendingPackets.add(packet);
        LongConnectionManager.getInstance().sendPacket(packet);
        // Clears the flag left by the previous reply so that this request's timeout can fire
        // again.
        resumeTimeout(); //发出包之后定时 先重新定一下，如果超时没给我回复包的接收那么说明超时了
        startTimeout();
    }

    void suspendTimeout() {
        timeoutSuspended = true;
        cancelTimeout();
    }

    void resumeTimeout() {
        timeoutSuspended = false;
    }

    public void release() {
        LongConnectionManager.getInstance().getConnection().removeListener(this);
        this.cancelTimeout();
        LongConnectionManager.getInstance().getConnection().removeConnectionListener(this);
    }

    @Override
    public void onPacket(Packet packet) {
        if (pendingPackets.contains(packet)) {//收到 给我发送的包 已经回复了
            pendingPackets.remove(packet);
        }
    }

    @Override
    public boolean accept(Packet packet) {
        return false;
    }

    @Override
    public void onConnected() {//这个是长链接 成功了之后的事件
        for (Packet packet : pendingPackets) {
            LongConnectionManager.getInstance().sendPacket(packet);
        }
    }

    /**
     * @desc 在指定时间之后发个超时消息，期间收到回复则撤销
     */
    private void startTimeout() {
        cancelTimeout();
        // 1000 * 30 = 30000 ms; handleMessage ignores the message's what value.
        timeoutHandler.sendEmptyMessageDelayed(0, 1000 * 30);
    }

    /**
     * @desc 移除所有延时消息
     */
    private void cancelTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
    }


    /**
     * @desc 连接超时的时候 应该做的事情 发个delay 消息
     */
    private static class BaseReciverPacketHandler extends Handler {

        private WeakReference<BasePlayPresenter> presenterRef;

        BaseReciverPacketHandler(BasePlayPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        /**
         * 清空 所有数据包的信息，并在未收到回复时回调失败
         */
        @Override
        public void handleMessage(Message msg) {
            LogUtils.logDebug(LOG_TAG, "接收申请回报超时，报告错误");
            BasePlayPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.pendingPackets.clear();
            // This flag check catches a timeout message that was already dispatched when a reply
            // suspended it, so success and timeout are not both reported.
            if (presenter.callback != null && !presenter.timeoutSuspended) {
                presenter.callback.onFailure(1, "连接超时");
            }
        }
    }
}
