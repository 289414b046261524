/*
 * Keeps a static map from each effect's typeId to its TimedEffect, so an effect registered once
 * can be found by id anywhere.
 */
package game23;

public final class ItemRegistry {
    private static int opaqueSentinel;
    private static ValueMap registry = new ValueMap();

    public static void register(TimedEffect effect) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        registry.put(Short.valueOf(effect.typeId), effect);
    }

    public static TimedEffect find(short typeId) {
        if (opaqueSentinel != opaqueSentinel) {
            int probe = opaqueSentinel;
        }

        // The cast holds because register is the only method that puts values into this private
        // map.
        return (TimedEffect)registry.get(Short.valueOf(typeId));
    }
}
