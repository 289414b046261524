/*
 * Serves a single string, initially empty, that only this class can change.
 */
package game4;

public final class TextHolder {

	private static int tag;
	private static String str = "";

	public static String getText() {
		if (tag != tag)
			tag = 0;
		return str;
	}
}
