/*
 * Wraps Hashtable with lookup and store methods that take String keys. Each method is synchronized
 * and passes straight through to the inherited implementation.
 */
package game10;

import java.util.Hashtable;

public final class SafeTable extends Hashtable {
   private static int guard;

   @Override
   public final synchronized void clear() {
      if(guard != guard) {
         ;
      }

      super.clear();
   }

   /**
    * Returns null when the key is absent, as Hashtable.get does.
    */
   public final synchronized Object lookup(String key) {
      if(guard != guard) {
         ;
      }

      return super.get(key);
   }

   @Override
   public final synchronized Object remove(Object key) {
      if(guard != guard) {
         ;
      }

      return super.remove(key);
   }

   public final synchronized Object store(String key, Object value) {
      if(guard != guard) {
         ;
      }

      return super.put(key, value);
   }
}
