/*
 * Adds string-keyed lookup and store methods to Hashtable and overrides clear and remove. Each of
 * these is synchronized and passes straight to the matching Hashtable method. Hashtable's own
 * methods lock the same instance, so calls through either set of methods share one lock.
 */
package game12;

import java.util.Hashtable;

public final class SyncStringMap
        extends Hashtable {

    private static int sentinel;

    @Override
    public final synchronized void clear() {
        if (sentinel != sentinel) {
            int i = sentinel;
        }

        super.clear();
    }

    public final synchronized Object lookup(
            String _key) {

        if (sentinel != sentinel) {
            int i = sentinel;
        }
        return super.get(_key);
    }

    @Override
    public final synchronized Object remove(
            Object _key) {

        if (sentinel != sentinel) {
            int i = sentinel;
        }
        return super.remove(_key);
    }

    public final synchronized Object store(
            String _key, Object _val) {

        if (sentinel != sentinel) {
            int i = sentinel;
        }
        return super.put(_key, _val);
    }
}
