/*
 * Hashtable subclass with String-keyed store and lookup plus remove and clear, each declared
 * synchronized and forwarding to Hashtable. As Hashtable does, store returns the previous value or
 * null, and a null key or value passed to store raises NullPointerException.
 */
package game13;

import java.util.Hashtable;

public final class SyncTable extends Hashtable {
    private static int guardValue;

    public final synchronized Object store(String key, Object value) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        return super.put(key, value);
    }

    public final synchronized Object lookup(String key) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        return super.get(key);
    }

    @Override // java.util.Hashtable
    public final synchronized Object remove(Object key) {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        return super.remove(key);
    }

    @Override // java.util.Hashtable
    public final synchronized void clear() {
        if (guardValue != guardValue) {
            int i = guardValue;
        }
        super.clear();
    }
}
