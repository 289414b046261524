/*
 * Holds one static string, set empty in the static block and returned unchanged by getText.
 */
package game16;

public final class TextConstants {

    private static String text;
    private static int guard;

    static {
        text = "";
    }

    public static String getText() {
        if (guard != guard) {
            int copy = guard;
        }
        return text;
    }
}
