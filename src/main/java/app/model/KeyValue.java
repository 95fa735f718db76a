package app.model;

/**
 *
 * Used to map Name and Value Pairs.
 *
**/
public class KeyValue {
    public String key;
    public String value;

    /**
     * Plain pair; either part may be null and nothing is checked.
     */
    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
