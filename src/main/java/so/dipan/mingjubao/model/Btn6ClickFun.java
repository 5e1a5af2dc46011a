package so.dipan.mingjubao.model;

/**
 * Skip to the next entry of the queue.
 */
public class Btn6ClickFun {
}
