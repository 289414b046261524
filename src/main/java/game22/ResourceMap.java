/*
 * Wraps a Hashtable with synchronized String-keyed lookup and store plus overridden clear and
 * remove, each delegating straight to the matching Hashtable method. As with any Hashtable,
 * storing a null key or value throws NullPointerException.
 */
package game22;

import java.util.Hashtable;

public final class ResourceMap extends Hashtable
{
	private static int fieldGuard;
	
	@Override
	public final synchronized void clear()
	{
		if (ResourceMap.fieldGuard != ResourceMap.fieldGuard) { final int guard = ResourceMap.fieldGuard; }
		super.clear();
	}
	
	public final synchronized Object lookup(final String s)
	{
		if (ResourceMap.fieldGuard != ResourceMap.fieldGuard) { final int guard = ResourceMap.fieldGuard; }
		return super.get(s);
	}
	
	@Override
	public final synchronized Object remove(final Object o)
	{
		if (ResourceMap.fieldGuard != ResourceMap.fieldGuard) { final int guard = ResourceMap.fieldGuard; }
		return super.remove(o);
	}
	
	public final synchronized Object store(final String s, final Object o)
	{
		if (ResourceMap.fieldGuard != ResourceMap.fieldGuard) { final int guard = ResourceMap.fieldGuard; }
		return super.put(s, o);
	}
}
