package so.dipan.mingjubao.model;

/**
 * Reload the listening queue and preview it.
 */
public class ResHomeGenBeiTwo {
}
