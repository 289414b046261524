/*
 * Keeps every Unit2 in one static HashStore shared by all callers. register stores each one under
 * its typeId boxed as a Short, and get looks up the same key and casts the result back.
 */
package game16;

/** Registry of unit types, keyed by Unit2.typeId. */
public final class UnitRegistry {
            private static int opaqueSeed;
	private static HashStore registry = new HashStore();

	public static void register(Unit2 def) {
                    if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
		registry.put(Short.valueOf(def.typeId), def);
	}

	public static Unit2 get(short typeId) {
                    if(opaqueSeed!=opaqueSeed) {int i=opaqueSeed;}
		return (Unit2) registry.get(Short.valueOf(typeId));
	}
}
