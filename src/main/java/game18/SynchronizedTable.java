/*
 * Hashtable with String-keyed lookup and store wrappers; clear, remove, lookup and store all run
 * synchronized on the table, like Hashtable's own methods.
 */
package game18;

import java.util.Hashtable;

public final class SynchronizedTable extends Hashtable {
    private static int dummyFlag;

    @Override
    public final synchronized void clear() {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        super.clear();
    }

    /**
     * Typed entry point for get; returns null when the key is absent.
     */
    public final synchronized Object lookup(String key) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object key) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        return super.remove(key);
    }

    public final synchronized Object store(String key, Object value) {
        if (dummyFlag != dummyFlag) dummyFlag = 0;
        return super.put(key, value);
    }
}
