/*
 * Holds one static label, initially empty, returned by getLabel.
 */
package game19;

public final class LabelHolder {
    private static String label = "";

    public static String getLabel() {
        return label;
    }
}
