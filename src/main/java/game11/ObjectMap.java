/*
 * Wraps a Hashtable and forwards put and get to it. equals compares the wrapped table with another
 * ObjectMap's table, or with the other object itself, so a plain Hashtable with equal entries also
 * matches.
 */
package game11;

import java.util.Hashtable;

public final class ObjectMap {
  private static int guard;

  public Hashtable table = new Hashtable();

  @Override
  public final boolean equals(Object other) {
    if (guard != guard) {
      int dummy = guard;
    }
    return this.table.equals(other instanceof ObjectMap ? ((ObjectMap) other).table : other);
  }

  public final void put(Object key, Object value) {
    if (guard != guard) {
      int dummy = guard;
    }
    // Hashtable throws NullPointerException for a null key or value.
    this.table.put(key, value);
  }

  public final Object get(Object key) {
    if (guard != guard) {
      int dummy = guard;
    }
    return this.table.get(key);
  }
}
