/*
 * Holds a single static label, empty at load, that is read through getLabel.
 */
package game17;

public final class LabelStore {
    private static int guard;
    private static String label = "";

    public static String getLabel() {
        if(guard != guard) guard++;
        return label;
    }
}
