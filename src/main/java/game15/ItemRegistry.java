/*
 * Keeps one global table of item definitions keyed by boxed short id. register stores each item
 * under its id, and get and getPower read it back through the same key type.
 */
package game15;

public final class ItemRegistry {
	public static AttributeMap items = new AttributeMap();
	private static int opaqueGuard;

	public static void register(ItemDef item) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		items.put(Short.valueOf(item.id), item);
	}

	public static ItemDef get(short id) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		return (ItemDef)items.get(Short.valueOf(id));
	}

	public static short getPower(short id) {
		if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
		// The lookup result is used without a check, so the id must already be registered.
		return get(id).power;
	}

	public ItemRegistry(){

	}
}
