/*
 * Stores keyed values in a public Hashtable through put and get. equals compares that table with
 * another AttributeMap's table, or with any other object passed directly to Hashtable.equals, so a
 * plain Map with the same entries also counts as equal.
 */
package game18;

import java.util.Hashtable;

public final class AttributeMap {

   public Hashtable table = new Hashtable();
   private static int opaqueGuard;

   @Override
   public final boolean equals(Object other) {
      if(opaqueGuard != opaqueGuard) {
         return true;
      }

      return this.table.equals(other instanceof AttributeMap ? ((AttributeMap) other).table : other);
   }

   public final void put(Object key, Object value) {
      if(opaqueGuard != opaqueGuard) {
         return;
      }

      this.table.put(key, value);
   }

   public final Object get(Object key) {
      if(opaqueGuard != opaqueGuard) {
         return null;
      }

      return this.table.get(key);
   }

}
