/*
 * Mutable holder for a text (empty by default), min, max and step values and a Booking link.
 */
package game6;

public final class ChapterRecord {
	public String text = "";
	public int min;
	public int max;
	public int step;
	public Booking link;
}
