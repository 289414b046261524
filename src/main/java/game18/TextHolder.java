/*
 * Returns a static string that starts empty; nothing shown here assigns it.
 */
package game18;

public final class TextHolder {
	public static final String getText() {
		int guardValue = guard;
		return text;
	}

	private static String text = "";
	private static int guard;
}
