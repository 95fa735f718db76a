/*
 * Immutable broker filter entry whose four strings are set once, all null by the no-argument
 * constructor or from the arguments; equality compares only the key.
 */
package app.model;

/**
 * Broker Alerts filter entry; equality is by key.
 *
*/
public class BrokerAlert {
    public final String key;
    public final String name;
    public final String shortName;
    public final String fullName;

    public BrokerAlert() {
        this.key = null;
        this.name = null;
        this.shortName = null;
        this.fullName = null;
    }

    public BrokerAlert(String key, String name, String shortName, String fullName) {
        this.key = key;
        this.name = name;
        this.shortName = shortName;
        this.fullName = fullName;
    }

    @Override
    public boolean equals(Object o) {
        boolean rc = false;
        
        if (o instanceof BrokerAlert) {
            String key = ((BrokerAlert)o).key;
            // An argument whose key is null never matches, even when it is this same instance, so
            // a null-key entry is never shown as selected.
            if (key != null) {
                rc = key.equals(this.key);
            }
        }
        
        return rc;
    }
}
