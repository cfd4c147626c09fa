// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): live events.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
