// Stand-in for PLDroid Player (com.pili.pldroid.player): called when the source cannot be played.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -3;

    boolean onError(int errorCode);
}
