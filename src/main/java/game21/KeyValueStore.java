/*
 * Holds key/value pairs in a public Hashtable, with put/get passing straight through and equals
 * comparing the underlying tables.
 */
package game21;

import java.util.Hashtable;

public final class KeyValueStore {

    private static int opaqueFlag;

    public Hashtable table = new Hashtable();

    @Override
    public final boolean equals(Object obj) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        // Compared with a non-KeyValueStore, the table is matched against the object itself, so a
        // Hashtable with the same entries counts as equal.
        return table.equals(obj instanceof KeyValueStore ? ((KeyValueStore) obj).table : obj);
    }

    public final void put(Object k, Object v) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        // Hashtable throws NullPointerException for a null key or value.
        table.put(k, v);
    }

    public final Object get(Object key) {
        if (opaqueFlag != opaqueFlag) { //opaque predicate
            int ignored = opaqueFlag;
        }
        return table.get(key);
    }
}
