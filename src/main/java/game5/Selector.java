package game5;

/**
 * The three soft keys offered in touch mode in place of a screen's own keys; GameScreen4 draws and fires
 * them. No copy of the program holds this class; it is written from its callers.
 */
public final class Selector {
    private static Selector instance;

    public boolean touchMode;
    public Button primary;
    public Button secondary;
    public Button tertiary;

    public static Selector get() {
        if (instance == null) {
            instance = new Selector();
        }
        return instance;
    }
}
