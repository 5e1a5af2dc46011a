package so.dipan.mingjubao.model;

/**
 * A Douyin share succeeded.
 */
public class DouyinOk {
}
