/*
 * Plain field holder for a tile's kind, three part indexes, frame names and label.
 */
package game9;

public final class TileInfo {

	public int kind;
	public int partA;
	public int partB;
	public int partC;
	public String[][] frameNames;
	public String label;

	public TileInfo(){
	}
}
