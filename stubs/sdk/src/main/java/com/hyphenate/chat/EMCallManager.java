// Stand-in for Hyphenate's call manager (com.hyphenate): no media; a call placed here rings the callee when he is logged in here
// (his session with the caller's ext, and the incoming-call broadcast) and connects only when he answers; each user's state
// changes reach the listeners added while he was logged in.
package com.hyphenate.chat;

import android.content.Intent;
import android.hardware.Camera;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    public interface EMCameraDataProcessor {
        void onProcessData(byte[] data, Camera camera, int width, int height, int channels);
    }

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    /** The user logged in when each listener was added ("" for none). */
    private final Map<EMCallStateChangeListener, String> owners = new ConcurrentHashMap<>();
    /** The call of each user, by user name, and its state. */
    private final Map<String, EMCallSession> sessions = new HashMap<>();
    private final Map<String, EMCallStateChangeListener.CallState> states = new HashMap<>();
    /** Callees whose app has not yet been told of the call coming in. */
    private final Set<String> ringing = new HashSet<>();
    private EMCameraDataProcessor processor;
    private EMCallSurfaceView localView;
    private EMCallSurfaceView oppositeView;
    private boolean frontCamera = true;
    private boolean voicePaused;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        String user = client.getCurrentUser();
        owners.put(listener, user == null ? "" : user);
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMCallStateChangeListener.CallState getCallState() {
        EMCallStateChangeListener.CallState state = states.get(me());
        return state == null ? EMCallStateChangeListener.CallState.IDLE : state;
    }

    private String me() {
        String user = client.getCurrentUser();
        return user == null ? "" : user;
    }

    /** The broadcast that announces a call coming in to the logged-in user. */
    public String getIncomingCallBroadcastAction() {
        return client.context.getPackageName() + ".action.incomingcall";
    }

    public synchronized EMCallSession getCurrentCallSession() {
        return sessions.get(me());
    }

    public void makeVoiceCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, ext, false);
    }

    public void makeVideoCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, ext, true);
    }

    private void makeCall(String username, String ext, boolean video) throws EMServiceNotReadyException {
        String caller = client.getCurrentUser();
        boolean busy;
        synchronized (this) {
            if (caller == null) {
                throw new EMServiceNotReadyException("not logged in");
            }
            if (sessions.containsKey(caller)) {
                throw new EMServiceNotReadyException("a call is in progress");
            }
            if (username == null || username.equals(caller)) {
                throw new EMServiceNotReadyException("invalid peer: " + username);
            }
            sessions.put(caller, new EMCallSession(username, ext, video));
            busy = sessions.containsKey(username);
            if (!busy) {
                sessions.put(username, new EMCallSession(caller, ext, video));
                ringing.add(username);
            }
        }
        change(caller, EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        if (busy) {
            finish(caller, EMCallStateChangeListener.CallError.ERROR_BUSY);
        } else {
            change(username, EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    /** A user logged in here: his app is told of the call waiting for him, as the SDK's incoming-call broadcast. */
    void loggedIn(String user) {
        EMCallSession incoming;
        synchronized (this) {
            incoming = ringing.remove(user) ? sessions.get(user) : null;
        }
        if (incoming != null && client.context != null) {
            client.context.sendBroadcast(new Intent(getIncomingCallBroadcastAction()).putExtra("from", incoming.remoteName)
                    .putExtra("to", user).putExtra("type", incoming.video ? "video" : "voice"));
        }
    }

    /** The callee answers: his call and the caller's connect. */
    public void answerCall() throws EMNoActiveCallException {
        EMCallSession mine = activeSession();
        change(me(), EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        change(mine.remoteName, EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        change(mine.remoteName, EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    /** The callee refuses: the caller hears the refusal. */
    public void rejectCall() throws EMNoActiveCallException {
        EMCallSession mine = activeSession();
        finish(me(), EMCallStateChangeListener.CallError.REJECTED);
        finish(mine.remoteName, EMCallStateChangeListener.CallError.REJECTED);
    }

    public void endCall() throws EMNoActiveCallException {
        EMCallSession mine = activeSession();
        finish(me(), EMCallStateChangeListener.CallError.ERROR_NONE);
        finish(mine.remoteName, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    /** Ends a call on log-out. */
    void hangUp() {
        try {
            endCall();
        } catch (EMNoActiveCallException none) {
        }
    }

    /**
     * Only sets a flag, since no sound flows here, while the SDK stops sending the microphone's
     * audio.
     */
    public synchronized void pauseVoiceTransfer() throws HyphenateException {
        if (getCurrentCallSession() == null) {
            throw new HyphenateException("no call in progress");
        }
        voicePaused = true;
    }

    public synchronized void resumeVoiceTransfer() throws HyphenateException {
        if (getCurrentCallSession() == null) {
            throw new HyphenateException("no call in progress");
        }
        voicePaused = false;
    }

    public synchronized EMVideoCallHelper getVideoCallHelper() {
        return new EMVideoCallHelper(getCurrentCallSession());
    }

    /**
     * Only keeps the views and draws nothing into them, while the SDK renders the local and remote
     * video there.
     */
    public synchronized void setSurfaceView(EMCallSurfaceView localView, EMCallSurfaceView oppositeView) {
        this.localView = localView;
        this.oppositeView = oppositeView;
    }

    /**
     * Only flips a flag, while the SDK switches between the front and back cameras.
     */
    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
    }

    /**
     * The processor is kept but never called, because no camera frames are captured here, while
     * the SDK hands each frame to it.
     */
    public synchronized void setCameraDataProcessor(EMCameraDataProcessor processor) {
        this.processor = processor;
    }

    private synchronized EMCallSession activeSession() throws EMNoActiveCallException {
        EMCallSession session = getCurrentCallSession();
        if (session == null) {
            throw new EMNoActiveCallException("no call in progress");
        }
        return session;
    }

    /** Ends the user's call, if he has one. */
    private void finish(String user, EMCallStateChangeListener.CallError error) {
        synchronized (this) {
            if (sessions.remove(user) == null) {
                return;
            }
            ringing.remove(user);
            if (user.equals(me())) {
                voicePaused = false;
            }
        }
        change(user, EMCallStateChangeListener.CallState.DISCONNECTED, error);
    }

    /** The user's state changes at once; his listeners hear of it on the main thread, in order. */
    private void change(final String user, final EMCallStateChangeListener.CallState callState, final EMCallStateChangeListener.CallError error) {
        synchronized (this) {
            states.put(user, callState);
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    if (user.equals(owners.get(listener))) {
                        listener.onCallStateChanged(callState, error);
                    }
                }
            }
        });
    }
}
