/*
 * Record holding a caption, three Session.sheets indices and a kind.
 */
package game17;

public final class SpriteDef {
	public String caption;
	public String[][] labels;
	public int firstPart;
	public int secondPart;
	public int thirdPart;
	public int kind;
}
