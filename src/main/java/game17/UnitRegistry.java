/*
 * Maps short type ids to Unit2 objects in one shared static PropertyMap, keyed by boxed Short.
 */
package game17;

public final class UnitRegistry {
	private static PropertyMap registry = new PropertyMap();
	
	public static void register(Unit2 unit) {
		registry.put(Short.valueOf(unit.typeId), unit);
	}
	
	public static Unit2 find(short id) {
		return (Unit2) registry.get(Short.valueOf(id));
	}
}
