package unnamed;

import java.util.Hashtable;

// Hashtable whose clear, lookup, remove and store operations are synchronized
public final class SyncTable extends Hashtable
{
    // only read by the self-comparison checks
    private static int opaqueFlag;

    // synchronized clear; delegates to super.clear
    @Override
    public final synchronized void clear()
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        super.clear();
    }

    // synchronized lookup by string key; delegates to super.get
    // @param key string key to look up
    // @return the stored value, or null if not found
    public final synchronized Object lookup(String key)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return super.get(key);
    }

    // synchronized remove; delegates to super.remove
    // @param key object key to remove
    // @return the previously stored value, or null if not found
    @Override
    public final synchronized Object remove(Object key)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return super.remove(key);
    }

    // synchronized store; delegates to super.put
    // @param key   string key to store
    // @param value value to store
    // @return the previously stored value, or null if new key
    public final synchronized Object store(String key, Object value)
    {
        // self-comparison; never taken
        if (opaqueFlag != opaqueFlag)
        {
            int unused = opaqueFlag;
        }

        return super.put(key, value);
    }


}
