/*
 * Pairs a piece of text with a byte tag for its kind; both fields are public and mutable.
 */
package game18;

public final class TextToken
{
	public String text;
	public byte kind;

	public TextToken(String text, byte kind)
	{
		this.text = text;
		this.kind = kind;
	}
}
