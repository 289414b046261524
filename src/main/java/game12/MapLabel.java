/*
 * Plain record of a label's title, category and sort order, filled in by callers.
 */
package game12;

public final class MapLabel
{
	public String title;
	public String category;
	public int sortOrder;

	public MapLabel()
	{

	}

}
