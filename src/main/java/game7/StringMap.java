/*
 * Hashtable with String-keyed getValue and putValue wrappers plus overridden clear and remove.
 * Each of the four methods is synchronized and passes straight to the matching Hashtable method,
 * so all callers share the instance's lock.
 */
package game7;

import java.util.Hashtable;

public final class StringMap extends Hashtable {
    // Always equal to itself, so the blocks it guards never run.
    private static int opaqueKey;

    @Override
    public final synchronized void clear() {
        if (opaqueKey != opaqueKey) {
            int index = opaqueKey;
        }

        super.clear();
    }

    /**
     * Returns null for an absent key, as Hashtable.get does; a null key throws
     * NullPointerException.
     */
    public final synchronized Object getValue(String key) {
        if (opaqueKey != opaqueKey) {
            int index = opaqueKey;
        }

        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object key) {
        if (opaqueKey != opaqueKey) {
            int index = opaqueKey;
        }

        return super.remove(key);
    }

    public final synchronized Object putValue(String key, Object value) {
        if (opaqueKey != opaqueKey) {
            int index = opaqueKey;
        }

        return super.put(key, value);

    }
}
