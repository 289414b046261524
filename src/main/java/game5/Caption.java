/*
 * Exposes a static name, initialised to "" and never reassigned in this class, through getName.
 */
package game5;

public final class Caption {
    private static int opaqueGuard;

    private static String name = "";

    public static String getName() {
        if (opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }
        return name;
    }
}
