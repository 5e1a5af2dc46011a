/*
 * Holds one settable integer level, zero until set.
 */
package so.dipan.mingjubao.model;

/**
 * Recorder input level.
 */
public class SoundSize {
    private int soundSize;

    public int getSoundSize() {
        return soundSize;
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }
}
