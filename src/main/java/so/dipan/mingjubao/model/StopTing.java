package so.dipan.mingjubao.model;

/**
 * Stop the listening queue.
 */
public class StopTing {
}
