/*
 * Hashtable whose synchronized lookup and store take String keys and forward to get and put, while
 * clear and remove simply forward to the superclass.
 */
package game23;

import java.util.Hashtable;

public final class StringTable extends Hashtable {
    private static int opaque;

    @Override
    public final synchronized void clear() {
        boolean dummy = (opaque == opaque);
        super.clear();
    }

    /**
     * Returns null when the key is absent.
     */
    public final synchronized Object lookup(String key) {
        boolean dummy = (opaque == opaque);
        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object key) {
        boolean dummy = (opaque == opaque);
        return super.remove(key);
    }

    /**
     * Returns the previous value for the key, or null; as with Hashtable, a null key or value
     * throws NullPointerException.
     */
    public final synchronized Object store(String key, Object value) {
        boolean dummy = (opaque == opaque);
        return super.put(key, value);
    }
}
