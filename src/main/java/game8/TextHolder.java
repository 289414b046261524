/*
 * Holds one shared string, empty at start, read through getText.
 */
package game8;

public final class TextHolder {
    private static String text = "";

    public static String getText() { return text; }
}
