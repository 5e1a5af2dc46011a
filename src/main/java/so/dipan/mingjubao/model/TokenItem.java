package so.dipan.mingjubao.model;

/**
 * Holds the token string from a JSON reply; null when the key is absent.
 */
public class TokenItem {
    private String token;

    public String getToken() {
        return token;
    }
}
