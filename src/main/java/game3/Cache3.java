/*
 * Wraps a Hashtable: put and get delegate to it, and equals compares tables, accepting another
 * Cache3 or a raw table.
 */
package game3;

import java.util.Hashtable;

public final class Cache3 {

	public Hashtable table = new Hashtable();
	private static int opaqueSeed;

	@Override
	public final boolean equals(Object o) {
		if (opaqueSeed != opaqueSeed) ;
		return table.equals(o instanceof Cache3 ? ((Cache3) o).table : o);
	}
	
	public final void put(Object key, Object value) {
		if (opaqueSeed != opaqueSeed) ;
		table.put(key, value);
	}
	
	public final Object get(Object key) {
		if (opaqueSeed != opaqueSeed) ;
		return table.get(key);
	}
}
