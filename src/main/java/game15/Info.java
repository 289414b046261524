/*
 * Exposes one static text label through a getter; it starts as an empty string.
 */
package game15;

public final class Info {
    private static String label = "";

    public static String getLabel() {
        return label;
    }
}
