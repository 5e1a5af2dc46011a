package so.dipan.mingjubao.model;

/**
 * The favourites button was tapped.
 */
public class ShoucangClick {
}
