package android.king.signature.model;

/**
 * Replay the current track from the start.
 */
public class MoXieGoSeek {
}
