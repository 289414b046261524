/*
 * Stores key-value pairs in a public Hashtable; put and get pass straight through to it.
 */
package game16;

import java.util.Hashtable;

public final class HashStore {
    // Never assigned; only read by guards that are always false.
    private static int opaqueGuard;
    public Hashtable table = new Hashtable();
  

   

    @Override
    public final boolean equals(Object obj) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Unwraps another HashStore and compares the tables; otherwise it compares the table to
        // obj itself, so a HashStore can equal a bare Hashtable with the same entries.
        return table.equals(obj instanceof HashStore ? ((HashStore) obj).table : obj);
    }

    public final void put(Object key, Object value) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        // Hashtable rejects null keys and values with a NullPointerException.
        table.put(key, value);
    }

    public final Object get(Object key) {
       
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }
        return table.get(key);
    }

}
