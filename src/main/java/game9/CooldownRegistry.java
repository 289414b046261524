package game9;

public final class CooldownRegistry {
    private static int opaque;
    private static PropertyMap registry = new PropertyMap();

    public static void register(CooldownIcon icon) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        registry.put(Short.valueOf(icon.typeId), icon);
    }

    public static CooldownIcon find(short type) {
        if (opaque != opaque) {
            int unused = opaque;
        }
        return (CooldownIcon) registry.get(Short.valueOf(type));
    }
}
