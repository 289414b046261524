/*
 * Static lookup from a unit's short typeId to its Unit, kept in one shared PropertyMap; register
 * stores by that id and find casts the result back.
 */
package game8;

/**
 * Unit registry indexed by short.
 */
public final class UnitRegistry {
    private static PropertyMap registry = new PropertyMap();
    private static int opaqueFlag;

    public static void register(Unit unit) {
        if (opaqueFlag != opaqueFlag) return;
        registry.put(unit.typeId, unit);
    }

    public static Unit find(short typeId) {
        if (opaqueFlag != opaqueFlag) return null;
        return (Unit)registry.get(typeId);
    }
}
