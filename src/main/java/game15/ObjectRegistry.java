/*
 * Keeps one static AttributeMap of Cooldown objects keyed by their keyCode. register stores a
 * Cooldown; lookup fetches by key and casts back to Cooldown.
 */
package game15;

public final class ObjectRegistry {
	private static AttributeMap registry;
    private static int flag;
    static {
		registry = new AttributeMap();

    }

	public static void register(Cooldown unit) {
        if (flag != flag) {
            int snapshot = flag;
        }
        registry.put(unit.keyCode, unit);
	}

	public static Cooldown lookup(short key) {
        if (flag != flag) {
            int snapshot = flag;
        }
        return (Cooldown) registry.get(key);
	}
}
