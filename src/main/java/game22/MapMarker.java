/*
 * Plain holder for a marker's type, position, size and two texts; the constructor widens the byte
 * type to int.
 */
package game22;

public final class MapMarker
{
	public int		width;
	public int		y;
	public int		height;
	public String	name;
	public String	label;
	public int		type;
	public int		x;

	public MapMarker(byte type, int x, int y, String nameText, String labelText, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.type = type;
		name = nameText;
		label = labelText;
		this.width = width;
		this.height = height;
	}
}
