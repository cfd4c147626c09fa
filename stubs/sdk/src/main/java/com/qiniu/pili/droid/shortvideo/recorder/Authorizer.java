// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the SDK's licence check, which asks Qiniu's licence server; with none here it always refuses.
package com.qiniu.pili.droid.shortvideo.recorder;

public final class Authorizer {
    private static final Authorizer INSTANCE = new Authorizer();

    public static Authorizer getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        return false;
    }
}
