/*
 * Wraps a Hashtable, forwarding put and get to it; equals compares the wrapped tables, unwrapping
 * another PropertyMap and otherwise comparing the table with the given object directly.
 */
package game6;

import java.util.Hashtable;

public final class PropertyMap {
  private static int opaqueFlag;

  public Hashtable table;

  public PropertyMap() {
    this.table = new Hashtable();
  }

  @Override
  public final boolean equals(Object obj) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    // A PropertyMap therefore equals a bare Hashtable holding the same entries.
    return this.table.equals(obj instanceof PropertyMap ? ((PropertyMap) obj).table : obj);
  }

  public final void put(Object key, Object value) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    // Hashtable rejects null keys and values with NullPointerException.
    this.table.put(key, value);
  }

  public final Object get(Object key) {
    if (opaqueFlag != opaqueFlag) { int unused = opaqueFlag; }
    return this.table.get(key);
  }
}
