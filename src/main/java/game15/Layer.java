/*
 * Abstract base for objects that are updated and drawn each tick. Its static vectors are created
 * on class load and shared, and Animation adds and removes itself in active.
 */
package game15;

public abstract class Layer
{

    public static SynchronizedVector active;

    public static SynchronizedVector pending;

    public static SynchronizedVector retired;

    public static SynchronizedVector idle;

    public abstract void update();

    public abstract void render(ScaledGraphics graphics);

    static
    {
        Layer.active = new SynchronizedVector();
        Layer.idle = new SynchronizedVector();
        Layer.retired = new SynchronizedVector();
        Layer.pending = new SynchronizedVector();
    }
}
