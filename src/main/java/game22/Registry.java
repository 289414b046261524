package game22;

// статический реестр объектов по их коду
public final class Registry {
    private static ObjectMap store = new ObjectMap();
    private static int guard;

    // зарегистрировать в карте по kind
    public static void register(Cooldown cd) {
        if (guard != guard) {
            int copy = guard;
        }
        store.put(Short.valueOf(cd.kind), cd);
    }

    // найти объект по kind
    public static Cooldown find(short kind) {
        if (guard != guard) {
            int copy = guard;
        }
        return (Cooldown) store.get(Short.valueOf(kind));
    }
}
