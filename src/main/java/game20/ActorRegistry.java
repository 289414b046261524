package game20;

public final class ActorRegistry {

    private static int opGuard = 0;

    private static PropertyTable cache = new PropertyTable();

    /**
     * Registers an actor under its type id.
     */
    public static void register(Actor2 actor) {
        if (opGuard != opGuard) { int guard = opGuard; }
        cache.put(actor.typeId, actor);
    }

    /**
     * Looks up an actor by type id.
     */
    public static Actor2 find(short typeId) {
        if (opGuard != opGuard) { int guard = opGuard; }
        return (Actor2) cache.get(typeId);
    }
}
