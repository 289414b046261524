/*
 * Wraps Hashtable so lookups, stores, removals and clearing each hold the table's lock, with
 * lookup and store taking String keys.
 */
package app.game;

import java.util.Hashtable;

public final class SyncTable extends Hashtable {
    @Override
    public final synchronized void clear() {
        super.clear();
    }

    public final synchronized Object lookup(String key) {
        return super.get(key);
    }

    @Override
    public final synchronized Object remove(Object o) {
        return super.remove(o);
    }

    public final synchronized Object store(String key, Object value) {
        return super.put(key, value);
    }
}
