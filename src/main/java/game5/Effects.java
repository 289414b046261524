package game5;

public abstract class Effects {
    public static SyncVector active = new SyncVector();
    public static SyncVector spare;
    public static SyncVector pending;
    public static SyncVector idle = new SyncVector();

    static {
        pending = new SyncVector();
        spare = new SyncVector();
    }

    // Starts the screen flash that MainCanvas draws while shakeActive, for the given number of ticks
    public static void trigger(int ticks) {
        MainCanvas.shakeTicks = ticks;
        MainCanvas.shakeActive = true;
    }

    public abstract void update();

    public abstract void draw(ScaledGraphics g);
}
