/*
 * Hashtable with String-keyed lookup and store helpers. Every method shown is synchronized on the
 * table and passes straight to Hashtable.
 */
package game9;

import java.util.Hashtable;

public final class SyncHashtable extends Hashtable {
   private static int opaqueFlag = 0;

   @Override
   public final synchronized void clear() {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      super.clear();
   }

   public final synchronized Object lookup(String key) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Returns null when the key is absent.
      return super.get(key);
   }

   @Override
   public final synchronized Object remove(Object key) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      return super.remove(key);
   }

   public final synchronized Object store(String key, Object value) {
      if(opaqueFlag != opaqueFlag) {
         int ignored = opaqueFlag;
      }

      // Returns the previous value, or null if there was none. Hashtable throws
      // NullPointerException for a null key or value.
      return super.put(key, value);
   }
}
