/*
 * Wraps a java.util.Hashtable and passes put and get straight to it. equals compares the wrapped
 * table, so two wrappers with the same mappings are equal.
 */
package game20;

import java.util.Hashtable;

public final class PropertyTable {
    public Hashtable entries;
    // 该值总是等于自身，下面各方法开头的判断永远不成立
    private static int opaqueGuard = 0;

    public PropertyTable()
    {
        super();
        this.entries = new Hashtable();
    }
    /**
     * 如果指定对象与此哈希表相等则返回true
     * @param other 判断相等的对象
     * @return boolean
     */
    @Override
    public final boolean equals(Object other)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // When other is not a PropertyTable, it is compared as it is, so a plain Hashtable with
        // the same mappings also matches.
        return this.entries.equals(other instanceof PropertyTable ? ((PropertyTable) other).entries : other);
    }
    /**
     * 将指定的键映射到此hashtable中的指定值
     * @param key 键
     * @param value 值
     * @return void
     */
    public final void put(Object key, Object value)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        // Hashtable throws NullPointerException for a null key or value.
        this.entries.put(key, value);
    }
    /**
     * 返回指定键所映射的值，如果此映射不包含该键的映射则返回null
     * @param key 键
     * @return Object
     */
    public final Object get(Object key)
    {
        if (opaqueGuard != opaqueGuard) {
            int guard = opaqueGuard;
        }
        return this.entries.get(key);
    }
}
