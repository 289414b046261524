package game9;

import java.util.Hashtable;

/** Key-value property map for attaching arbitrary data at runtime. */
public final class PropertyMap {

    /** Backing map storing property entries. */
    public Hashtable table = new Hashtable();

    /** Compares the backing table with the given object for equality. */
    @Override
    public final boolean equals(Object o) { return table.equals(o instanceof PropertyMap ? ((PropertyMap) o).table : o); }
    
    /** Adds or replaces a keyed property in this map. */
    public final void put(Object k, Object v) { table.put(k, v); }
    
    /** Retrieves the property value associated with the given key. */
    public final Object get(Object k) { return table.get(k); }
}
