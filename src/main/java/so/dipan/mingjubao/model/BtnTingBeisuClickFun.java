package so.dipan.mingjubao.model;

/**
 * Cycle the listening speed.
 */
public class BtnTingBeisuClickFun {
}
