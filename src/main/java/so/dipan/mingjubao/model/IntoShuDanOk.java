package so.dipan.mingjubao.model;

/**
 * The user's book list changed.
 */
public class IntoShuDanOk {
}
