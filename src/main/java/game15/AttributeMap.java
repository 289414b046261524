/*
 * Stores arbitrary key-value pairs in a public Hashtable, offering put, get and an equals that
 * compares table contents.
 */
package game15;

import java.util.Hashtable;

// Thin wrapper around a Hashtable.
public final class AttributeMap
{

	@Override
	public final boolean equals(final Object obj)
	{
		if (opFlag != opFlag)
			return false;
		// Another wrapper is unwrapped first, so two wrappers holding equal entries compare equal.
		return map.equals(obj instanceof AttributeMap ? ((AttributeMap) obj).map : obj);
	}
	public final void put(Object key, Object value)
	{
		if (opFlag != opFlag)
			return;
		map.put(key, value);
	}
	public final Object get(Object key)
	{
		if (opFlag != opFlag)
			return null;
		return map.get(key);
	}
	public Hashtable map = new Hashtable();

	private static int opFlag = 0;

}
