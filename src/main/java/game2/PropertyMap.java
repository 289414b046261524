/*
 * A Hashtable with pass-through put and get, equal to another PropertyMap when their tables hold
 * equal entries.
 */
package game2;

import java.util.Hashtable;

public final class PropertyMap {
   public Hashtable table;

   public PropertyMap() {
      this.table = new Hashtable();
   }

   @Override
   public final boolean equals(Object other) {
      // A non-PropertyMap argument is compared to the table directly, so a raw Hashtable with the
      // same entries counts as equal.
      return this.table.equals(other instanceof PropertyMap ? ((PropertyMap) other).table : other);
   }

   public final void put(Object key, Object value) {
      this.table.put(key, value);
   }

   public final Object get(Object key) {
      return this.table.get(key);
   }
}
