package app.model;

import java.util.HashMap;

/**
 * Looks up string values by key, falling back to
 * the value stored under the fallback key.
 *
 **/
public class StringTable {
    public HashMap values = new HashMap<>();
    public String version;
    public String fallbackKey;

    public StringTable(String version, String fallbackKey) {
        this.version = version;
        this.fallbackKey = fallbackKey;
    }

    public String getText(String key) {
        // A present key wins even when it maps to null; otherwise the fallback entry is used, or
        // null if that is absent too.
        return (String) (values.containsKey(key) ? values.get(key) : values.get(fallbackKey));
    }
}
