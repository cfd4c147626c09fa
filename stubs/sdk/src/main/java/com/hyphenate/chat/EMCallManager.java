// Stand-in for Hyphenate's call manager (com.hyphenate): no media; a call placed here is answered by the peer, and the state changes reach the app's listeners.
package com.hyphenate.chat;

import android.hardware.Camera;

import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {
    public interface EMCameraDataProcessor {
        void onProcessData(byte[] data, Camera camera, int width, int height, int channels);
    }

    private final EMClient client;
    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private EMCallStateChangeListener.CallState state = EMCallStateChangeListener.CallState.IDLE;
    private EMCallSession session;
    private EMCameraDataProcessor processor;
    private EMCallSurfaceView localView;
    private EMCallSurfaceView oppositeView;
    private boolean frontCamera = true;
    private boolean voicePaused;

    EMCallManager(EMClient client) {
        this.client = client;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public synchronized EMCallStateChangeListener.CallState getCallState() {
        return state;
    }

    /** The broadcast that announces a call coming in to the logged-in user. */
    public String getIncomingCallBroadcastAction() {
        return client.context.getPackageName() + ".action.incomingcall";
    }

    public synchronized EMCallSession getCurrentCallSession() {
        return session;
    }

    public void makeVoiceCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, ext, false);
    }

    public void makeVideoCall(String username, String ext) throws EMServiceNotReadyException {
        makeCall(username, ext, true);
    }

    private void makeCall(String username, String ext, boolean video) throws EMServiceNotReadyException {
        synchronized (this) {
            if (client.getCurrentUser() == null) {
                throw new EMServiceNotReadyException("not logged in");
            }
            if (session != null) {
                throw new EMServiceNotReadyException("a call is in progress");
            }
            if (username == null || username.equals(client.getCurrentUser())) {
                throw new EMServiceNotReadyException("invalid peer: " + username);
            }
            session = new EMCallSession(username, ext, video);
        }
        // The peer's device rings, then the peer answers.
        change(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        change(EMCallStateChangeListener.CallState.CONNECTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        change(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void answerCall() throws EMNoActiveCallException {
        activeSession();
        change(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    public void rejectCall() throws EMNoActiveCallException {
        activeSession();
        finish(EMCallStateChangeListener.CallError.REJECTED);
    }

    public void endCall() throws EMNoActiveCallException {
        activeSession();
        finish(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    /** Ends a call on log-out. */
    void hangUp() {
        if (getCurrentCallSession() != null) {
            finish(EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    public synchronized void pauseVoiceTransfer() throws HyphenateException {
        if (session == null) {
            throw new HyphenateException("no call in progress");
        }
        voicePaused = true;
    }

    public synchronized void resumeVoiceTransfer() throws HyphenateException {
        if (session == null) {
            throw new HyphenateException("no call in progress");
        }
        voicePaused = false;
    }

    public synchronized EMVideoCallHelper getVideoCallHelper() {
        return new EMVideoCallHelper(session);
    }

    public synchronized void setSurfaceView(EMCallSurfaceView localView, EMCallSurfaceView oppositeView) {
        this.localView = localView;
        this.oppositeView = oppositeView;
    }

    public synchronized void switchCamera() {
        frontCamera = !frontCamera;
    }

    public synchronized void setCameraDataProcessor(EMCameraDataProcessor processor) {
        this.processor = processor;
    }

    private synchronized EMCallSession activeSession() throws EMNoActiveCallException {
        if (session == null) {
            throw new EMNoActiveCallException("no call in progress");
        }
        return session;
    }

    private void finish(EMCallStateChangeListener.CallError error) {
        synchronized (this) {
            session = null;
            voicePaused = false;
        }
        change(EMCallStateChangeListener.CallState.DISCONNECTED, error);
    }

    /** The state changes at once; listeners hear of it on the main thread, in order. */
    private void change(final EMCallStateChangeListener.CallState callState, final EMCallStateChangeListener.CallError error) {
        synchronized (this) {
            state = callState;
        }
        client.handler.post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(callState, error);
                }
            }
        });
    }
}
