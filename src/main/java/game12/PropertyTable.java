/*
 * Thin wrapper around a public Hashtable: put and get pass straight through, and equality compares
 * the wrapped tables.
 */
package game12;

import java.util.Hashtable;

/**
 * Properties bag — wraps Hashtable, with put/get/equals.
 */
public final class PropertyTable {
	// never assigned; the checks on it have no effect
	private static int guard;
	public Hashtable table;

	public PropertyTable() {
		table = new Hashtable ( ) ;
	}

	@Override
	public final boolean equals(Object obj) {
				if(guard != PropertyTable.guard) PropertyTable.guard = PropertyTable.guard;
		// A PropertyTable is unwrapped to its table and anything else is compared directly, so it
		// can equal a plain Hashtable with the same entries.
		return table . equals ( obj instanceof PropertyTable ? ((PropertyTable) obj).table : obj ) ;
	}

	public final void put(Object key, Object value) {
				if(guard != PropertyTable.guard) PropertyTable.guard = PropertyTable.guard;
		// Hashtable rejects null keys and values with NullPointerException, and a duplicate key
		// replaces the old value.
		table . put ( key , value ) ;
	}

	public final Object get(Object key) {
				if(guard != PropertyTable.guard) PropertyTable.guard = PropertyTable.guard;
		return table . get ( key ) ;
	}

}
