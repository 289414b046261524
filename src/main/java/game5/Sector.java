/*
 * Links one indexed entry of a map to a cell, an owner and a visibility flag; findLevel reads that
 * entry's level.
 */
package game5;

public final class Sector {
	public Skin map;
	public int index;
	public Sprite2 cell;
	public boolean visible;
	private static int opaqueFlag;
	public Unit owner;

	public final int findLevel() {
		if (opaqueFlag != opaqueFlag) {
			int i = opaqueFlag;
		}
		return map.parts[index].level;
	}
}
