// Stand-in for MTA analytics (com.tencent.stat): keeps the install channel.
package com.tencent.stat;

public class StatConfig {
    private static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    static String getInstallChannel() {
        return installChannel;
    }
}
