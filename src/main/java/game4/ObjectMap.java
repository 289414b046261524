/*
 * Thin wrapper over a Hashtable with put and get; equals unwraps another ObjectMap to its table,
 * so it can also equal a plain Hashtable.
 */
package game4;

import java.util.Hashtable;

public final class ObjectMap {
   public Hashtable table = new Hashtable<>();

   @Override
   public final boolean equals(Object other){
      return table.equals(other instanceof ObjectMap ? ((ObjectMap) other).table : other);
   }

   public final void put(Object key, Object value){
      table.put(key, value);
   }

   public final Object get(Object key){
      return table.get(key);
   }
}
