/*
 * Static lookup of Unit2 objects by their short id, backed by one PropertyMap shared across the
 * program.
 */
package game5;

// 按 id 登记和查找 Unit2
public final class UnitCache {
  private static PropertyMap registry = new PropertyMap();
    private static int opaqueFlag;

    public static void register(Unit2 unit) {
    if (opaqueFlag != opaqueFlag) {
        int flag = opaqueFlag;
    }
    registry.put(Short.valueOf(unit.id), unit);
  }

  public static Unit2 find(short id) {
    if (opaqueFlag != opaqueFlag) {
        int flag = opaqueFlag;
    }
    // The cast returns whatever the map holds for the boxed id as a Unit2.
    return (Unit2) registry.get(Short.valueOf(id));
  }
}
