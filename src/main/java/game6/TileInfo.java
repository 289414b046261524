/*
 * Plain holder for a tile's kind, label, description and start and end coordinates; the
 * constructor copies each argument, widening kind from byte.
 */
package game6;

public final class TileInfo {

	public int endX;
	public int startY;
	public int endY;
	public String label;
	public int kind;
	public String description;
	public int startX;

	public TileInfo(byte kind, int startX, int startY, String label, String description, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.kind = kind;
		this.label = label;
		this.description = description;
		this.endX = endX;
		this.endY = endY;
	}
}
