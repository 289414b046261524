/*
 * Plain message record: public title, summary and count fields, with no behaviour.
 */
package game4;

public final class Message {
	public String title;
	public String summary;
	public int count;
}
