/*
 * Wraps a Hashtable so that property maps compare by their contents.
 */
package game7;

import java.util.Hashtable;

public final class PropertyMap {
   private static int opaqueSeed;
   public Hashtable entries = new Hashtable();

   public final boolean equals(Object other) {
      // A PropertyMap also counts as equal to a plain Hashtable holding the same entries, because
      // that object is compared directly.
      return this.entries.equals(other instanceof PropertyMap ? ((PropertyMap) other).entries : other);
   }

   public final void put(Object key, Object value) {
      this.entries.put(key, value);
   }

   public final Object get(Object key) {
      return this.entries.get(key);
   }
}
