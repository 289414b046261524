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

    public abstract void update();

    public abstract void draw(ScaledGraphics g);
}
