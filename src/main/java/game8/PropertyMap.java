/*
 * Stores and looks up values by key through an inner Hashtable, so Hashtable's rules apply and a
 * null key or value throws NullPointerException.
 */
package game8;

import java.util.Hashtable;

public final class PropertyMap {
   private static int opaque;
   public Hashtable table;


   public PropertyMap() {
      this.table = new Hashtable();
   }

   @Override
   public final boolean equals(Object other) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      // A PropertyMap also equals a plain Hashtable with the same entries, though the Hashtable
      // compared the other way does not.
      return this.table.equals(other instanceof PropertyMap ? ((PropertyMap) other).table : other);
   }

   public final void put(Object key, Object value) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      this.table.put(key, value);
   }

   public final Object get(Object key) {
      if(opaque != opaque) {
         opaque = opaque;
      }

      return this.table.get(key);
   }
}
