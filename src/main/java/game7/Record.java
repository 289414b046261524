/*
 * Plain holder pairing an index with a title and a body.
 */
package game7;

public final class Record {
	public int index;
	public String title;
	public String body;
}
