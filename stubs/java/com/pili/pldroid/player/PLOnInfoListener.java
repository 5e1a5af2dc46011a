// Stand-in for PLDroidPlayer, which no registry serves: a player callback.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra, Object extraData);
}
