package so.dipan.mingjubao.model;

/**
 * The listening speed changed.
 */
public class TingBeisuClick {
}
