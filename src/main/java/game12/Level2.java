/*
 * Public-field record of size, a code byte, MapObjects, labels, id and name.
 */
package game12;

public final class Level2 {
	public int width;
	public int height;
	public byte code;
	public MapObject[] objects;
	public String[] labels;
	public int id;
	public String name;
}
