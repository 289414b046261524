/*
 * Pairs a text string with a one-byte kind code in public mutable fields.
 */
package game9;

public final class NamedTag {

	public String text;
	public byte kind;

	public NamedTag(String text, byte type) {
		this.text = text;
		this.kind = type;
	}
}
