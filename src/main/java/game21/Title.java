/*
 * Holds an empty title string that getTitle returns; nothing in this class changes it.
 */
package game21;

public final class Title {
    private static String title = "";
    public static String getTitle() { return title; }
}
