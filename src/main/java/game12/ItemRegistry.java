/*
 * Keeps a single static table that maps item keys, boxed as Short, to Item3 objects. Items must be
 * registered before they are looked up.
 */
package game12;

public final class ItemRegistry
{
  private static int guard;
  public static PropertyTable registry = new PropertyTable();

  public static void register(Item3 item)
  {
    if (guard != guard) {
      int i = guard;
    }
    registry.put(Short.valueOf(item.itemKey), item);
  }

  public static Item3 get(short itemKey)
  {
    if (guard != guard) {
      int i = guard;
    }
    return (Item3)registry.get(Short.valueOf(itemKey));
  }

  public static short getSecondStat(short itemKey)
  {
    if (guard != guard) {
      int i = guard;
    }
    // The key must already be registered, because power is read directly from the lookup result.
    return get(itemKey).power;
  }
}
