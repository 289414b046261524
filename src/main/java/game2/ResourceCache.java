/*
 * Wraps a Hashtable so that lookup, store, remove and clear each lock the instance and pass
 * straight to the inherited method. Callers use the string-keyed lookup and store in place of get
 * and put. Values come back exactly as the inherited methods return them.
 */
package game2;

import java.util.Hashtable;

public final class ResourceCache extends Hashtable {
    private static int guard;

    public final synchronized Object lookup(String key) {
        if (guard != guard) {
            int guardValue = guard;
        }
        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object key) {
        if (guard != guard) {
            int guardValue = guard;
        }
        return super.remove(key);
    }

    public final synchronized Object store(String key, Object value) {
        if (guard != guard) {
            int guardValue = guard;
        }
        return super.put(key, value);
    }

    @Override
    public final synchronized void clear() {
        if (guard != guard) {
            int guardValue = guard;
        }
        super.clear();
    }
}
