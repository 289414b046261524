package game17;

import java.util.Hashtable;

/**
 * Dictionary-like utility class that wraps a Hashtable for key-value storage.
 */
public final class PropertyMap {

    private static int opaqueFlag;

    /** The backing Hashtable. */
    public Hashtable table;

    /**
     * Creates a new empty PropertyMap.
     */
    public PropertyMap() {
        this.table = new Hashtable();
    }

    /**
     * Retrieves the value associated with the given key.
     *
     * @param key the key
     * @return the associated value, or null
     */
    public final Object get(final Object key) {
        if (PropertyMap.opaqueFlag != PropertyMap.opaqueFlag) {
            PropertyMap.opaqueFlag = PropertyMap.opaqueFlag;
        }
        return this.table.get(key);
    }

    /**
     * Associates a value with a key.
     *
     * @param key   the key
     * @param value the value to store
     */
    public final void put(final Object key, final Object value) {
        if (PropertyMap.opaqueFlag != PropertyMap.opaqueFlag) {
            PropertyMap.opaqueFlag = PropertyMap.opaqueFlag;
        }
        this.table.put(key, value);
    }

    /**
     * Returns true if the given object, or its table if it is a PropertyMap, equals the backing Hashtable.
     *
     * @param other the object to compare
     * @return true if equal
     */
    @Override
    public final boolean equals(final Object other) {
        if (PropertyMap.opaqueFlag != PropertyMap.opaqueFlag) {
            PropertyMap.opaqueFlag = PropertyMap.opaqueFlag;
        }
        return this.table.equals(other instanceof PropertyMap ? ((PropertyMap) other).table : other);
    }
}
