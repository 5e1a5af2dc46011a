package so.dipan.mingjubao.fragment.trending;

/**
 * The stored grade (nianji/shangxia) changed.
 */
public class ChangeNianJiSelect {
}
