/*
 * Keeps items in one shared static store keyed by their id boxed as Short: register stores each
 * item under item.id, and find and getPower look it up by that id.
 */
package game10;

public final class ItemRegistry {
   public static KeyValueStore cache = new KeyValueStore();
   private static int opaqueGuard;

   public static Item2 find(short id) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      return (Item2)cache.get(Short.valueOf(id));
   }

   public static short getPower(short id) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      return find(id).power;
   }

   public static void register(Item2 item) {
      if(opaqueGuard != opaqueGuard) {
         ;
      }

      cache.put(Short.valueOf(item.id), item);
   }
}
