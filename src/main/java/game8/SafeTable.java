/*
 * Extends Hashtable with String-keyed lookup and store, which delegate to get and put and return
 * the found or previous value. As with Hashtable, a null key or value throws NullPointerException.
 */
package game8;

import java.util.Hashtable;

public final class SafeTable extends Hashtable {
   
   public final synchronized Object lookup(final String cmd) {
      return super.get(cmd);
   }
   
   
   @Override
   public final synchronized Object remove(final Object cmd) {
      return super.remove(cmd);
   }
   
   
   public final synchronized Object store(final String cmd, final Object obj) {
      return super.put(cmd, obj);
   }
   
   
   @Override
   public final synchronized void clear() {
      super.clear();
   }
}
