package so.dipan.mingjubao.model;

/**
 * The loop mode was stored.
 */
public class InitTingXunHuan {
}
