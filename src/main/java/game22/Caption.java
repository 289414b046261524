/*
 * Holds a static caption string, empty until changed elsewhere.
 */
package game22;

public final class Caption {
	private static String text = "";

	public static String getText() {
		return text;
	}
}
