/*
 * Plain data record for one tile type, read by TileSprite.
 */
package game8;

public final class TileDef {

	public String label;

	public int kind;

	public int firstPartIndex;

	public int secondPartIndex;

	public int thirdPartIndex;

	public String[][] textFrames;

}
