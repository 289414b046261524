/*
 * Holds one static label that starts empty; nothing here changes it.
 */
package app.game;

public final class Caption {

	private static String label = "";

	public static String getLabel() {
		return label;
	}
}
