/*
 * Hashtable subclass whose clear, remove and String-keyed get and put wrappers are synchronized,
 * so each call runs under the table's own lock.
 */
package game19;

import java.util.Hashtable;

public final class SynchronizedTable extends Hashtable
{
	// Compared with itself only; the checks on it never pass
	private static int guard;

	@Override
	public final synchronized void clear()
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		super.clear();
	}

	public final synchronized Object getValue(final String key)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// Hashtable.get yields null for an absent key.
		return super.get(key);
	}

	@Override
	public final synchronized Object remove(final Object key)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		return super.remove(key);
	}

	public final synchronized Object putValue(final String key, final Object value)
	{
		if (guard != guard)
		{
			final int unused = guard;
		}
		// Hashtable.put throws NullPointerException on a null key or value and returns the
		// previous value, or null.
		return super.put(key, value);
	}

}
