/*
 * Wraps a Hashtable for storing and looking up objects.
 */
package app.game;

import java.util.Hashtable;

public final class ObjectMap{
   public Hashtable map = new Hashtable();

   @Override
   public final boolean equals(Object other) {
      // Another ObjectMap is unwrapped; anything else, such as a bare Hashtable, is compared with
      // the table directly.
      return this.map.equals(other instanceof ObjectMap ? ((ObjectMap) other).map : other);
   }

   public final void put(Object key, Object value) {
      this.map.put(key, value);
   }

   public final Object get(Object key) {
      return this.map.get(key);
   }
}
