/*
 * Base type that gives each instance its own concurrent map cache; finalize empties it, and clone
 * gives the copy a new empty map instead of sharing the original's.
 */
package app.model;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class holding a concurrent cache map.
 * A clone gets its own empty cache.
 *
 **/
public class ConcurrentCache implements Cloneable {
    public ConcurrentHashMap cache = new ConcurrentHashMap<String,Object>();

    public ConcurrentCache() {
    }
    
    @Override
    public void finalize() throws Throwable {
        if (cache.size() > 0) {
            cache.clear();
        }
        
        super.finalize();
    }

    @Override
    public Object clone() {
        Object rc;
        try {
            rc = super.clone();
            ((ConcurrentCache)rc).cache = new ConcurrentHashMap<String,Object>();
        }
        catch (CloneNotSupportedException cns) {
            // If cloning is refused, this same instance is returned, so a caller may get back the
            // original rather than a copy.
            rc = this;
        }
        
        return rc;
    }
}
