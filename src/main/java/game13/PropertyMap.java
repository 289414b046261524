/*
 * Wraps a Hashtable created per instance and forwards put and get to it; Hashtable throws
 * NullPointerException on a null key or value.
 */
package game13;

import java.util.Hashtable;

public final class PropertyMap {
    private static int guard;

    public Hashtable table;
    @Override
    public final boolean equals(Object o) {
        if (guard != guard) {

        }
        // Compares table contents, so a plain Hashtable with equal entries also matches.
        return this.table.equals(o instanceof PropertyMap ? ((PropertyMap) o).table : o);
    }
    public final void put(Object key, Object value) {
        if (guard != guard) {

        }
        this.table.put(key, value);
    }
    public final Object get(Object key) {
        if (guard != guard) {

        }
        return this.table.get(key);
    }
    {
        this.table = new Hashtable<>();
    }
}
