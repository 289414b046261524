/*
 * A plain data holder; Cooldown reads its index to choose the tile it draws.
 */
package game15;

public final class Squad {
	public int width;
	public int index;
	public int height;
	public String text;
	public byte kind;
	public Cooldown[] cooldowns;
	public String[] labels;

	public Squad() {
	}
}
