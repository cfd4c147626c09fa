// Stand-in for Hyphenate's call manager (com.hyphenate): the current call, with the extra text its caller gave.
package com.hyphenate.chat;

public class EMCallSession {
    final String remoteName;
    final String ext;
    final boolean video;

    EMCallSession(String remoteName, String ext, boolean video) {
        this.remoteName = remoteName;
        this.ext = ext;
        this.video = video;
    }

    public String getExt() {
        return ext;
    }
}
