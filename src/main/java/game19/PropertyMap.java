/*
 * Wraps a Hashtable for put and get; equals compares the underlying tables, first unwrapping the
 * other object when it is also a PropertyMap.
 */
package game19;

import java.util.Hashtable;

/**
 * Wrapper class for common collections.
 */
public final class PropertyMap {

    public Hashtable table = new Hashtable();

    @Override
    public final boolean equals(Object object) {
        return table.equals(object instanceof PropertyMap ? ((PropertyMap) object).table : object);
    }

    public final void put(Object key, Object value) {
        table.put(key, value);
    }

    public final Object get(Object key) {
        return table.get(key);
    }

}
