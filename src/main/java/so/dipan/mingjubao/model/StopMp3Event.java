package so.dipan.mingjubao.model;

/**
 * Posted when the shared MediaPlayer finishes a track.
 */
public class StopMp3Event {
}
