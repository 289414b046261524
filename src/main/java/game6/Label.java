/*
 * Holds a text string together with a byte kind tag.
 */
package game6;

public final class Label
{
	public String text;

	public byte kind;

	public Label(String s, byte type)
	{
		this.text = s;
		this.kind = type;
	}

}
