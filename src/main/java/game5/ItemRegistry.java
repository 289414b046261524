/*
 * Stores item definitions in a shared static map keyed by boxed short id; registering an existing
 * id replaces the entry.
 */
package game5;

public final class ItemRegistry {

   public static PropertyMap items = new PropertyMap();

   public static void register(ItemDef item) {
      items.put(Short.valueOf(item.id), item);
   }

   public static ItemDef find(short id) {
      return (ItemDef)items.get(Short.valueOf(id));
   }

   public static short getPrimaryValue(short id) {
      return find(id).primaryValue;
   }

}
