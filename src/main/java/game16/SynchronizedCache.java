/*
 * Extends Hashtable so that lookups, inserts, removals and clearing by string key go through
 * methods synchronized on the same instance. Callers use getEntry and putEntry, while clear and
 * remove override the inherited versions and simply delegate to them.
 */
package game16;

import java.util.Hashtable;

public final class SynchronizedCache
extends Hashtable {
    private static int opaqueGuard;

    @Override
    public final synchronized void clear() {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        super.clear();
    }

    public final synchronized Object getEntry(String key) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object key) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        return super.remove(key);
    }

    /**
     * Returns the value that was stored under the key before, as Hashtable.put does; Hashtable
     * throws a NullPointerException for a null key or value.
     */
    public final synchronized Object putEntry(String key, Object value) {
        if (opaqueGuard != opaqueGuard) { int unused = opaqueGuard; }
        return super.put(key, value);
    }
}
