/*
 * Plain holder for one tile's column, row, type, name, description, width and height, set once by
 * its constructor.
 */
package game2;

public final class TileInfo {
	public int col;
	public int row;
	public int type;
	public String name;
	public String description;
	public int width;
	public int height;
	
	
	/**
	 * The byte type is widened to int.
	 */
	public TileInfo(byte type, int col, int row, String name, String description, int width, int height) {
		this.col = col;
		this.row = row;
		this.type = type;
		this.name = name;
		this.description = description;
		this.width = width;
		this.height = height;
	}
}
