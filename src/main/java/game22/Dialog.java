/*
 * Plain record for a dialog entry; text starts empty instead of null.
 */
package game22;

public final class Dialog {
	public String text;
	public int speakerId;
	public int flagBits;
	public int lineCount;
	public Unit2 script;

	public Dialog() {
		text = "";
	}
}
