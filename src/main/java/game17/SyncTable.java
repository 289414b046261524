package game17;

import java.util.Hashtable;

/**
 * A synchronized key:value hashtable.
 * All public methods are synchronized.
 */
public final class SyncTable extends Hashtable
{
    /**
     * Removes all elements from this hashtable.
     */
    @Override
    public final synchronized void clear()
    {
        super.clear();
    }

    /**
     * Looks up the object at the given key in this table.
     */
    public final synchronized Object lookup(String key)
    {
        return super.get(key);
    }

    /**
     * Removes the key:value entry at the given key.
     */
    @Override
    public final synchronized Object remove(Object key)
    {
        return super.remove(key);
    }

    /**
     * Stores a new key:value entry at the given key, replacing any old value.
     */
    public final synchronized Object store(String key, Object value)
    {
        return super.put(key, value);
    }
}
