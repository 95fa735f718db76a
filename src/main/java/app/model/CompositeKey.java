/*
 * Code-and-title key with an optional description that inherits a per-instance cache from
 * ConcurrentCache; equality and hash use only code and title, and copyFrom takes fields from an
 * equal key.
 */
package app.model;

import java.util.Locale;

public class CompositeKey  extends ConcurrentCache {
    public String code = null;
    public String title = null;
    public String description = null;

    public CompositeKey() {
    }
    
    public CompositeKey(String code, String title) {
        super();
        
        this.code = code;
        this.title = title;
    }

    public void copyFrom(CompositeKey key) {
        if (key != null) {
            // Copying happens only when the keys already match, so in effect only the description
            // is brought over; a key with a null code or title never matches, so nothing is
            // copied.
            if(key.equals(this)) {
                this.code = key.code;
                this.title = key.title;
                this.description = key.description;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean rc = false;

        if (o != null && o instanceof CompositeKey) {
            CompositeKey key = (CompositeKey)o;
            if (key.code != null && key.code.equals(this.code)) {
                if (key.title != null && key.title.equals(this.title)) {
                    rc = true;
                }
            }
        }

        return rc;
    }

    @Override
    public int hashCode() {
        // Joins code and title as "code_title", e.g. "A1" and "Buy" hash as "A1_Buy"; if either is
        // null the hash is Integer.MIN_VALUE.
        String key = (code != null && title != null)
                ? String.format(Locale.US,
                "%s_%s", code, title) : null;
        return (key != null ? key.hashCode() : Integer.MIN_VALUE);
    }
}
