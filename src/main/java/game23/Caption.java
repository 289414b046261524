/*
 * Holds one static caption string, initially empty, read through getText.
 */
package game23;

public final class Caption {
    private static String text = "";

    public static String getText() {
        return text;
    }
}
