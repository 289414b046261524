/*
 * Holds a point's kind, position, size, title and text, set from the constructor arguments.
 */
package game19;

public final class SpawnPoint {
	public int x, y, kind, width, height;
	public String title, text;

	public SpawnPoint(byte kind, int x, int y, String title, String text,
			int width, int height) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.title = title;
		this.text = text;
		this.width = width;
		this.height = height;
	}
}
