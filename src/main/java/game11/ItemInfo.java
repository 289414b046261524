/*
 * Plain data record pairing a kind code and a group code with a label template.
 */
package game11;

public final class ItemInfo
{
	public int	kind;
	public int	group;
	public String label;
}
