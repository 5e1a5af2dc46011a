// Stand-in for PLDroidPlayer, which no registry serves: a player callback.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
