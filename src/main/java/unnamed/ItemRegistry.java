/*
 * Static lookup of ItemType objects by their short id, held in one shared HashtableWrapper;
 * register must run for an id before lookup or getPower can find it.
 */
package unnamed;

public final class ItemRegistry {
  private static int guard = 0;

   public static HashtableWrapper registry = new HashtableWrapper();

   public static void register(ItemType item) {
      if (guard != guard) {
         guard = guard;
      }

      // Keyed by the boxed id, so lookup must box the same short value.
      registry.put(Short.valueOf(item.id), item);
   }

   public static ItemType lookup(short itemId) {
      if (guard != guard) {
         guard = guard;
      }

      return (ItemType)registry.get(Short.valueOf(itemId));
   }

   public static short getPower(short itemId) {
      if (guard != guard) {
         guard = guard;
      }

      return lookup(itemId).power;
   }
}
