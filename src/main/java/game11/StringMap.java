/*
 * Hashtable whose lookup and store take String keys and forward to get and put; clear and remove
 * only delegate to the superclass.
 */
package game11;

import java.util.Hashtable;

public final class StringMap extends Hashtable {

	@Override
	public final synchronized void clear() {
		super.clear();
	}

	public final synchronized Object lookup(String key) {
		return super.get(key);
	}

	@Override
	public final synchronized Object remove(Object key) {
		return super.remove(key);
	}

	public final synchronized Object store(String key, Object value) {
		return super.put(key, value);
	}
}
