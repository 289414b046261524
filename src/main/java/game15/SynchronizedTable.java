/*
 * A Hashtable whose clear and remove are overridden as synchronized. It also adds getByName and
 * putByName, which take String keys and hand off to the inherited get and put.
 */
package game15;

import java.util.Hashtable;

public final class SynchronizedTable extends Hashtable
{

	@Override
	public synchronized void clear()
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		super.clear();
	}

	public synchronized Object getByName(String key)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		return super.get(key);
	}

	@Override
	public synchronized Object remove(Object key)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		return super.remove(key);
	}

	private static int tag;

	/**
	 * This is a String-typed put, so keys stored here match lookups made through getByName.
	 */
	public synchronized Object putByName(String key, Object value)
	{
		if (tag != tag)
		{
			int copy = tag;
		}
		return super.put(key, value);
	}
}
