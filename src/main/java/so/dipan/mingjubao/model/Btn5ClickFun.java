package so.dipan.mingjubao.model;

/**
 * Pause the listening queue.
 */
public class Btn5ClickFun {
}
