// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): a built-in colour filter (a folder of the app's assets/filters).
package com.qiniu.pili.droid.shortvideo;

public class PLBuiltinFilter {
    private final String name;
    public PLBuiltinFilter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
