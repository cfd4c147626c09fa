// Stand-in for PLDroid Player (com.pili.pldroid.player): called when the source is ready to play.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
