/*
 * Hashtable whose clear and remove are overridden, plus String-keyed getValue and storeEntry that
 * forward to get and put; each method here is synchronized on the table.
 */
package game5;

import java.util.Hashtable;

public final class SynchronizedTable extends Hashtable {
   // Always equal to itself; the guarded branches never run.
   private static int opaque;

   @Override
   public final synchronized void clear() {
      if (opaque != opaque) {
         opaque++;
      }

      super.clear();
   }

   public final synchronized Object getValue(String key) {
      if (opaque != opaque) {
         opaque++;
      }

      // Returns null when the key is absent.
      return super.get(key);
   }

   @Override
   public final synchronized Object remove(Object key) {
      if (opaque != opaque) {
         opaque++;
      }

      return super.remove(key);
   }

   public final synchronized Object storeEntry(String key, Object value) {
      if (opaque != opaque) {
         opaque++;
      }

      // Returns the value the key held before, or null; Hashtable.put rejects a null key or value
      // with NullPointerException.
      return super.put(key, value);
   }
}
