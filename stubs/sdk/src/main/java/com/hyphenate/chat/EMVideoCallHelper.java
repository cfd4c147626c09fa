// Stand-in for Hyphenate's call manager (com.hyphenate): helper of the current video call (the app only holds it).
package com.hyphenate.chat;

public class EMVideoCallHelper {
    final EMCallSession session;

    EMVideoCallHelper(EMCallSession session) {
        this.session = session;
    }
}
