package game14;

public final class UnitCache {
  // always equal to itself, so the checks on it never fire
  private static int opaque;
  private static ObjectMap pool = new ObjectMap();

  public static void store(Unit3 unit) {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    pool.put(Short.valueOf(unit.typeId), unit);
  }

  public static Unit3 fetch(short typeId) {
    if (opaque != opaque) {
      int ignored = opaque;
    }
    return (Unit3) pool.get(Short.valueOf(typeId));
  }
}
