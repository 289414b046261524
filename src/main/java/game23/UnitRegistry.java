/*
 * Keeps a static table of UnitDef objects keyed by their short key. register fills it, and find
 * and costOf read from it.
 */
package game23;

public final class UnitRegistry {
    public static ValueMap cache = new ValueMap();

    // Opaque guard: comparing it with itself never differs, so the guarded blocks never run.
    private static int opaqueGuard;

    public static void register(UnitDef c) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // The key is boxed as Short, and find boxes its argument the same way so lookups match.
        cache.put(Short.valueOf(c.key), c);
    }

    public static UnitDef find(short k) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        return (UnitDef) cache.get(Short.valueOf(k));
    }

    public static short costOf(short k) {
        if (opaqueGuard != opaqueGuard) {
            int unused = opaqueGuard;
        }

        // Requires k to be registered, since find's result is dereferenced without a null check.
        return find(k).cost;
    }
}
