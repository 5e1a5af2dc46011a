package so.dipan.mingjubao.model;

/**
 * Posted when the PLMediaPlayer finishes, or to stop playback.
 */
public class StopEvent {
}
