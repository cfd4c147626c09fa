// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): the engine stopping.
package com.zego.zegoliveroom.callback;

public interface IZegoAVEngineCallback {
    void onAVEngineStop();
}
