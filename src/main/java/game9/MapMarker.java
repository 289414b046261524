/*
 * Plain data record for one map marker: position, kind, two text labels and size, set by the
 * constructor and publicly mutable.
 */
package game9;

public final class MapMarker {
	public int x;
	public int y;

	public int kind;

	public String name;

	public String label;

	public int width;
	public int height;

	public MapMarker(byte markerKind, int x, int y, String primaryLabel, String secondaryLabel, int width, int height) {
		this.x = x;
		this.y = y;
		this.kind = markerKind;
		this.name = primaryLabel;
		this.label = secondaryLabel;
		this.width = width;
		this.height = height;
	}
}
