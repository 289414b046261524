/*
 * Public final class with only an empty constructor and no state.
 */
package game2;

public final class EmptyHolder
{
	public EmptyHolder()
	{
	}
}
