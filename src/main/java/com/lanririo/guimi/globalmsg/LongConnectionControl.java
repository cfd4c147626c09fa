/*
 * Drives the long-lived server connection and reacts to the packets it pushes. connect sets the
 * access token and debug flag, starts the connection to the TCP host from IPListUtils, then
 * registers a listener whose filter admits only auth-error, auth-success and global-message
 * packets. handlePacket opens the account-conflict dialog on an auth error and turns a
 * global-message packet into a GlobalMsg fed to GlobalMsgProducer. uploadLocalLog sends the saved
 * connection log to the server and clears the log directory once the report succeeds.
 */
package com.lanririo.guimi.globalmsg;

import android.content.Intent;

import com.garvatix.forever.connect.LongConnectConstructor;
import com.garvatix.forever.connect.LongConnectionManager;
import com.garvatix.forever.connect.log.ConnectionLocalLog;
import com.garvatix.forever.connect.model.AuthErrorReadPacket;
import com.garvatix.forever.connect.model.AuthSuccessfulReadPacket;
import com.garvatix.forever.connect.model.GlobalMsgReadPacket;
import com.garvatix.forever.connect.model.Packet;
import com.common.net.LifecycleManagerFactory;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.sm.CommonNetworkCallback;
import com.lanririo.guimi.net.sm.SmApi;
import com.lanririo.guimi.ui.AccountConflictDialogActivity;
import com.lanririo.guimi.util.FileUtils;
import com.lanririo.guimi.util.IPListUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.GlobalMsg;
import com.lanririo.guimi.vo.sm.BaseNetModel;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LongConnectionControl {

    private LongConnectionControl() {}

    public static LongConnectionControl getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static LongConnectionControl INSTANCE = new LongConnectionControl();
    }

    public void connect() {
        // Must run before start so the token and debug flag are in place when the connection is
        // opened.
        setupConnectParams();
        String ip = IPListUtils.getInstance().getTcpIp();
        int port = IPListUtils.getInstance().getTcpPort();
        LongConnectConstructor.getInstance().start(GuimiApplication.getInstance(), ip,port);

        LongConnectionManager.getInstance().getConnection()
                .addListener(packet -> {
                    handlePacket(packet);
                }, packet -> {
                    // Filter: only these three packet types reach handlePacket.
                    return packet instanceof AuthErrorReadPacket
                            || packet instanceof AuthSuccessfulReadPacket
                            || packet instanceof GlobalMsgReadPacket;
                });
    }

    private void setupConnectParams() {
        // 长连接的参数
        LongConnectConstructor.token = AccountHandler.getInstance().getAccessToken();
        // 设置debug开关
        com.garvatix.forever.connect.Define.debug = false;
    }

    private void handlePacket(Packet packet) {
        // Auth-success packets pass the filter but match neither branch, so they are ignored.
        if (packet instanceof AuthErrorReadPacket) {
            // 账号冲突
            Intent intent = new Intent(GuimiApplication.getInstance(), AccountConflictDialogActivity.class);
            intent.putExtra("title", GuimiApplication.getInstance().getString(R.string.control_error_title));
            intent.putExtra("content", GuimiApplication.getInstance().getString(R.string.control_error_content));
            // Needed because the activity is started from the application context, which has no
            // task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GuimiApplication.getInstance().startActivity(intent);
        } else if (packet instanceof GlobalMsgReadPacket) {
            GlobalMsgReadPacket gmrp = (GlobalMsgReadPacket)packet;
            GlobalMsg globalMsg = GlobalMsg.parseJson(gmrp.getBody());
            // The receive time is stamped locally in milliseconds, after parsing.
            globalMsg.receiveIime = System.currentTimeMillis();

            boolean isMyOperate = false;
            String nickName = AccountHandler.getInstance().getLoginUser().getNickName();
            if (nickName.equals(globalMsg.fromNickName) || nickName.equals(globalMsg.toNickName)) {
                isMyOperate = true;
            }

            if (isMyOperate) {
                // Messages sent by or to the current user's nickname get their priority raised by
                // one.
                globalMsg.priority++;
            }

            // Messages with empty text are parsed and then dropped without reaching the producer.
            if (StringUtils.isNotEmpty(globalMsg.msg)) {
                GlobalMsgProducer.getInstance().produce(globalMsg);
            }
        }
    }

    public void uploadLocalLog() {
        // readAll runs on the calling thread when just is built; subscribeOn only moves the report
        // request onto the IO scheduler.
        Observable.just(ConnectionLocalLog.getInstance().readAll())
                .subscribeOn(Schedulers.io())
                .flatMap(SmApi.getInstance()::reportLog)
                .subscribe(new CommonNetworkCallback<BaseNetModel>(new LifecycleManagerFactory()) {
                    @Override
                    protected void onRealNetRequestSuccuss(BaseNetModel result) {
                        // The connection log directory is deleted only after the report request
                        // succeeds; on failure the logs stay for a later upload.
                        File logDir = com.garvatix.forever.connect.log.FileUtils.getLongConnectionDir(GuimiApplication.getInstance());
                        if (logDir.exists()) {
                            FileUtils.deleteRecursively(logDir);
                        }
                    }

                    @Override
                    protected void onRealNetRequestFail(String error) {

                    }
                });
    }
}
