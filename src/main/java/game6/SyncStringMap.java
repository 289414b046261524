/*
 * Wraps Hashtable so clear, remove, and get and put by string key each run under the map's own
 * lock.
 */
package game6;

import java.util.Hashtable;

public final class SyncStringMap extends Hashtable {
    private static int guardFlag;

    @Override
    public final synchronized void clear() {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        super.clear();
    }
    /**
     * Returns null when the key is absent, as Hashtable.get does.
     */
    public final synchronized Object getByKey(String key) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return super.get(key);
    }
    @Override
    public final synchronized Object remove(Object key) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return super.remove(key);
    }
    /**
     * Returns the key's previous value, or null if it had none; Hashtable throws
     * NullPointerException for a null key or value.
     */
    public final synchronized Object putByKey(String key, Object value) {
        if (guardFlag != guardFlag) { int ignored = guardFlag; } // dead code guard
        return super.put(key, value);
    }
}
