package game10;

import java.util.Hashtable;

public final class KeyValueStore {

	public Hashtable table = new Hashtable();

	/**
	 * Whether the backing table equals the given object, or its table if a store
	 * 
	 * @param hash
	 *            The other object
	 * @return Whether the backing table equals the given object, or its table if a store
	 */
	@Override
	public final boolean equals(Object hash) {
		/* Check the containing table */
		return table.equals(hash instanceof KeyValueStore ? ((KeyValueStore) hash).table : hash);
	}

	public final void put(Object key, Object value) {
		/* Put the key/value pair */
		table.put(key, value);
	}

	public final Object get(Object key) {
		/* Return the object from the table */
		return table.get(key);
	}
}
