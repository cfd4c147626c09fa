// Stand-in for Hyphenate's IM client (com.hyphenate): logs users in against an account table and keeps conversations, messages, groups and calls in this process.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.PathUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();

    /** Password of each user name that has logged in here; the first log-in registers the name. */
    private final Map<String, String> accounts = new HashMap<>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    private volatile String currentUser;
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMCallManager callManager = new EMCallManager(this);
    private final EMChatRoomManager chatroomManager = new EMChatRoomManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);

    public static EMClient getInstance() {
        return instance;
    }

    /** A new application object is a new process of the app: the listeners of the one before are gone. */
    public void init(Context context, EMOptions options) {
        if (this.context != null && this.context != context.getApplicationContext()) {
            connectionListeners.clear();
            chatManager.listeners.clear();
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Names are checked only against those that already logged in within this process, so an
     * unknown name always succeeds; Hyphenate checks credentials on its server, where the account
     * must already be registered.
     */
    public void login(final String userName, final String password, final EMCallBack callback) {
        final int code;
        synchronized (accounts) {
            if (userName == null || userName.isEmpty()) {
                code = EMError.INVALID_USER_NAME;
            } else if (accounts.containsKey(userName) && !TextUtils.equals(accounts.get(userName), password)) {
                code = EMError.USER_AUTHENTICATION_FAILED;
            } else {
                accounts.put(userName, password);
                code = 0;
            }
        }
        if (code == 0) {
            currentUser = userName;
            if (context != null) {
                PathUtil.getInstance().initDirs(context, userName);
            }
            chatManager.loggedIn(userName);
            callManager.loggedIn(userName);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    callback.onError(code, code == EMError.INVALID_USER_NAME ? "invalid user name" : "invalid password");
                    return;
                }
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Always returns 0 and ignores unbindToken, whereas Hyphenate returns an error code and can
     * unbind the push token.
     */
    public int logout(boolean unbindToken) {
        callManager.hangUp();
        currentUser = null;
        return 0;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    /**
     * True whenever a user is logged in, while Hyphenate reports the live connection to its
     * server.
     */
    public boolean isConnected() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatroomManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
