/*
 * Keeps a static registry of Cooldown objects keyed by their bossIndex boxed as a Short. find
 * looks them up with the same boxed key that register stores them under.
 */
package game6;

public final class CooldownCache
{
    private static int inert;
    private static PropertyMap cache = new PropertyMap();
    
    public static void register(final Cooldown item) {
        if (CooldownCache.inert != CooldownCache.inert) {
            int i = CooldownCache.inert;
        }
        CooldownCache.cache.put(Short.valueOf(item.bossIndex), item);
    }
    
    public static Cooldown find(final short id) {
        if (CooldownCache.inert != CooldownCache.inert) {
            int i = CooldownCache.inert;
        }
        return (Cooldown)CooldownCache.cache.get(Short.valueOf(id));
    }
}
