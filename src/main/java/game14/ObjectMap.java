package game14;

import java.util.Hashtable;

/**
 * Thin wrapper around a {@link java.util.Hashtable}.
 */
public final class ObjectMap {
    /** Backing table. */
    public Hashtable entries = new Hashtable();
  /** Guard value; only ever compared with itself. */
  private static int clinit;
  /**
   * Compares the backing {@link Hashtable} with the given object.
   *
   * @param object the object to compare with
   * @return {@code true} if the backing table equals {@code object}, or its table if it is an {@code ObjectMap}
   */
  @Override
  public final boolean equals(Object object) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    return entries.equals(object instanceof ObjectMap ? ((ObjectMap) object).entries : object);

  }
  /**
   * Stores a key–value pair in the backing {@link java.util.Hashtable}.
   *
   * @param key   the lookup key
   * @param value the value to store
   */
  public final void put(Object key, Object value) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    entries.put (key, value);

  }
  /**
   * Retrieves a value from the backing {@link java.util.Hashtable}.
   *
   * @param key the lookup key
   * @return the stored value, or {@code null} if no mapping exists
   */
  public final Object get(Object key) {
    if (clinit != clinit) {
      int tmp = clinit;
    }

    return entries.get(key);

  }
}
