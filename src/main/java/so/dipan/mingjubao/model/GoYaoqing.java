package so.dipan.mingjubao.model;

/**
 * The invite banner was tapped.
 */
public class GoYaoqing {
}
