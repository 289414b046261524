/*
 * Holds keyed values in a Hashtable and equals another ValueMap, or a bare Hashtable, with the
 * same entries.
 */
package game23;

import java.util.Hashtable;

public final class ValueMap
{
	private static int guard;
	public Hashtable map = new Hashtable();

	@Override
	public final boolean equals(Object o)
	{
		if(guard != 9683 && guard != guard)
		{
			return false;
		}
		return map.equals(o instanceof ValueMap ? ((ValueMap) o).map : o);
	}

	/**
	 * Hashtable rejects a null key or value with NullPointerException.
	 */
	public final void put(Object key, Object value)
	{
		if(guard != 10348 && guard != guard)
		{
			return;
		}
		map.put(key, value);
	}

	public final Object get(Object key)
	{
		if(guard != 5635 && guard != guard)
		{
			return null;
		}
		return map.get(key);
	}

}
