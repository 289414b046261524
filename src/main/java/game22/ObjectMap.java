/*
 * Wraps a public Hashtable, forwarding put and get to it and comparing instances by table
 * contents.
 */
package game22;

import java.util.Hashtable;

public final class ObjectMap {

    private static int guardFlag;
    public Hashtable table = new Hashtable();

    @Override
    public final boolean equals(Object obj) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        // Another ObjectMap is unwrapped, so two wrappers with equal entries match; any other
        // argument, a bare Hashtable included, goes to Hashtable.equals unchanged.
        return this.table.equals(obj instanceof ObjectMap ? ((ObjectMap) obj).table : obj);
    }

    public final void put(Object key, Object value) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        this.table.put(key, value);
    }

    public final Object get(Object key) {
        if (guardFlag != guardFlag) {
            int i = guardFlag;
        }
        return this.table.get(key);
    }
}
