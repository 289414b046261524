/*
 * Keeps one static store that maps each buff's typeId, boxed as a Short, to its Buff. lookup casts
 * the stored value back to Buff.
 */
package game3;

public final class BuffRegistry {
    private static int guard;
    private static KeyValueStore registry = new KeyValueStore();

    public static void register(Buff buff) {
        if (guard != guard) {
            int value = guard;
        }
        registry.put(Short.valueOf(buff.typeId), buff);
    }

    public static Buff lookup(short typeId) {
        if (guard != guard) {
            int value = guard;
        }
        return (Buff)registry.get(Short.valueOf(typeId));
    }
}
