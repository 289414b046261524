/*
 * Static lookup of ItemDef by id, keyed as a boxed Short so that register and find use the same
 * key type.
 */
package game22;

public final class ItemRegistry {
	public static ObjectMap registry = new ObjectMap();

	public static void register(ItemDef item) {

		registry.put(Short.valueOf(item.id), item);
	}

	public static ItemDef find(short id) {

		return (ItemDef) registry.get(Short.valueOf(id));
	}

	public static short getBasePrice(short id) {

		return find(id).basePrice;
	}
}
