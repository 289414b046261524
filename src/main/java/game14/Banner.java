package game14;

public final class Banner {
    // Always equal to itself, so the guard check below never runs its body.
    private static int guard;
    private static String label = "";

    public static String getLabel() {
        if (guard != guard) {
            int value = guard;
        }
        return label;
    }
}
