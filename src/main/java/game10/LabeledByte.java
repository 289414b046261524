/*
 * Pairs a text label with a byte code, both public and mutable.
 */
package game10;

public final class LabeledByte
{

	public byte code;
	public String label;

	public LabeledByte(String label, byte code)
	{
		this.label = label;
		this.code = code;
	}

}
