/*
 * Mutable holder for a single path string, null until set.
 */
package so.dipan.mingjubao.model;

/**
 * Path of a finished recording.
 */
public class WavRecPath {
    private String wavRecPath;

    public String getWavRecPath() {
        return wavRecPath;
    }

    public void setWavRecPath(String wavRecPath) {
        this.wavRecPath = wavRecPath;
    }
}
