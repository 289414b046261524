/*
 * Base for effects that supply update and render; four shared SynchronizedVector lists are created
 * at class load, two inline and two in the static block.
 */
package app.game;

public abstract class Effect {

    public static SynchronizedVector effects = new SynchronizedVector();

    public static SynchronizedVector secondaryEffects;

    public static SynchronizedVector tertiaryEffects;

    public static SynchronizedVector auxiliaryEffects = new SynchronizedVector();

    public abstract void update();

    public abstract void render(ScaledGraphics g2d);

    static {
        tertiaryEffects = new SynchronizedVector();
        secondaryEffects = new SynchronizedVector();
    }
}
