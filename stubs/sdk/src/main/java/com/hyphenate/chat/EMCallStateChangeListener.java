// Stand-in for Hyphenate's call manager (com.hyphenate): listener of the state of the current call.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {
    enum CallState {IDLE, CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, ANSWERING, NETWORK_UNSTABLE, NETWORK_NORMAL, NETWORK_DISCONNECTED}

    enum CallError {ERROR_NONE, REJECTED, ERROR_TRANSPORT, ERROR_UNAVAILABLE, ERROR_BUSY, ERROR_NORESPONSE, ERROR_NO_DATA,
        ERROR_LOCAL_SDK_VERSION_OUTDATED, ERROR_REMOTE_SDK_VERSION_OUTDATED}

    void onCallStateChanged(CallState callState, CallError error);
}
