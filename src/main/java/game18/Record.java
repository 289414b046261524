/*
 * Plain holder for a label, a detail string and a count, with no behaviour.
 */
package game18;

public final class Record {
	public String detail;
	public String label;
	public int count;

	public Record() {
	}
}
