package game19;

public final class SpriteRegistry {
    private static int opaqueMarker;
    private static PropertyMap registry = new PropertyMap();

    public static void register(CooldownIcon icon) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        registry.put(Short.valueOf(icon.spriteId), icon);
    }

    public static CooldownIcon lookup(short id) {
        if (opaqueMarker != opaqueMarker) {
            int marker = opaqueMarker;
        }
        return (CooldownIcon) registry.get(Short.valueOf(id));
    }
}
