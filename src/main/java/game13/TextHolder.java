/*
 * Holds one static string, set to empty in the static initializer and returned by getText; nothing
 * in the class changes it afterwards.
 */
package game13;

public final class TextHolder {
	private static String text;

	static {
		text = "";
	}

	public static String getText() {
		return TextHolder.text;
	}
}
