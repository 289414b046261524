/*
 * Wraps a java.util.Hashtable held in a public field, passing put and get straight through and
 * comparing wrappers by their tables' mappings.
 */
package unnamed;

import java.util.Hashtable;

public final class HashtableWrapper
{
    private static int opaqueFlag;
    public Hashtable table;

    @Override
    public final boolean equals(Object object)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        // A wrapper argument is unwrapped to its table; anything else, a bare Hashtable included,
        // is compared with the table as is.
        return table.equals(object instanceof HashtableWrapper ? ((HashtableWrapper) object).table : object);
    }

    public final void put(Object key, Object value)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        table.put(key, value);
    }

    public final Object get(Object key)
    {
        if(opaqueFlag != opaqueFlag)
            opaqueFlag = opaqueFlag;
        return table.get(key);
    }

    public HashtableWrapper()
    {
        table = new Hashtable();
    }
}
