/*
 * Holds two strings and an integer size as public mutable fields.
 */
package game19;

public final class Caption {
	public String label, note;
	public int size;
}
