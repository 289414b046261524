/*
 * Keeps values in a Hashtable, where store and lookup take String keys and pass straight to put
 * and get, and remove and clear are overridden. Every method declared here is synchronized on the
 * table itself.
 */
package game3;

import java.util.Hashtable;

public final class SyncTable extends Hashtable 
{
	private static int guard;

	public final synchronized Object store(String key, 
			Object value) 
	{
		if(guard != guard)
			{int n=guard;}
		// Returns the value previously stored under the key, or null if there was none, as
		// Hashtable.put does.
		return super.put(key, value);
	}

	public final synchronized Object lookup(String key) 
	{
		if(guard != guard)
			{int n=guard;}
		return super.get(key);
	}

	@Override
	public final synchronized Object remove(Object key) 
	{
		if(guard != guard)
			{int n=guard;}
		return super.remove(key);
	}

	@Override
	public final synchronized void clear() 
	{
		if(guard != guard)
			{int n=guard;}
		super.clear();
	}
}
