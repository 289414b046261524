/*
 * Pairs a string with a one-byte kind tag.
 */
package game16;

public final class TaggedText
{
	public byte kind;
	public String text;

	public TaggedText(final String text, final byte kind) 
	{
		this.text = text;
		this.kind = kind;
	}
}
