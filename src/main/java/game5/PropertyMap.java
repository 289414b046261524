/*
 * Wraps a Hashtable, and put and get pass straight through, so the usual Hashtable rules apply,
 * including rejecting null keys and values.
 */
package game5;

import java.util.Hashtable;

public final class PropertyMap {
    public Hashtable table;

    public PropertyMap() {
        this.table = new Hashtable();
    }

    public final void put(Object key, Object value) {
        this.table.put(key, value);
    }

    public final Object get(Object key) {
        return this.table.get(key);
    }

    @Override
    public final boolean equals(Object obj) {
        // Another PropertyMap is compared by its table; any other object is compared with the
        // table directly, so a Hashtable with the same entries counts as equal.
        return this.table.equals(obj instanceof PropertyMap ? ((PropertyMap) obj).table : obj);
    }
}
