/*
 * Exposes a static text value that starts as an empty string; this class never reassigns it.
 */
package game10;

/**
 * Text holder.
 */
public final class TextHolder {
    private static String text = "";

    public static String getText() {

        return text;
    }

}
