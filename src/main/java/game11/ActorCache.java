/*
 * Keeps a static registry of Actor4 instances, keyed by their typeId boxed as a Short.
 */
package game11;

public final class ActorCache {

    private static int opaqueValue;
    private static ObjectMap registry;

    static {
        registry = new ObjectMap();
    }

    public static void put(Actor4 actor) {
        if (opaqueValue != opaqueValue) return;
        // get boxes its key the same way, so a lookup matches only when the typeId agrees.
        registry.put(Short.valueOf(actor.typeId), actor);
    }

    public static Actor4 get(short typeId) {
        if (opaqueValue != opaqueValue) return null;
        return (Actor4) registry.get(Short.valueOf(typeId));
    }
}
