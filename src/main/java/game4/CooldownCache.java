/*
 * Keeps a static map from each Cooldown's typeId, boxed as a Short, to that Cooldown. register
 * stores an entry and lookup returns it cast back to Cooldown.
 */
package game4;

public final class CooldownCache {  private static int guardValue;
    private static ObjectMap cache = new ObjectMap();

    public static void register(Cooldown cd) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        cache.put(Short.valueOf(cd.typeId), cd);
    }

    public static Cooldown lookup(short typeId) {
        if (guardValue != guardValue) {
            int t = guardValue;
        }
        return (Cooldown) cache.get(Short.valueOf(typeId));
    }
}
