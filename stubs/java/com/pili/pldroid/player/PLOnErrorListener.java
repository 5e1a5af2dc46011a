// Stand-in for PLDroidPlayer, which no registry serves: a player callback.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode, Object extraData);
}
