/*
 * Returns a private label that starts empty and is not reassigned in this class.
 */
package game9;

public final class Label {
    private static int opaqueGuard;
    private static String label = "";

    public static String getLabel() {
        if (opaqueGuard != opaqueGuard) {
            int ignored = opaqueGuard;
        }
        return Label.label;
    }
}
