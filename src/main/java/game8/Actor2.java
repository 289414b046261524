/*
 * Abstract base for objects that update themselves and draw onto a ScaledCanvas, plus four shared
 * static vectors that other code registers objects in.
 */
package game8;

public abstract class Actor2 {

	public abstract void update();

	public abstract void draw(ScaledCanvas scaledcanvas);

	public static SynchronizedVector listeners = new SynchronizedVector();
	public static SynchronizedVector actors = new SynchronizedVector();
	public static SynchronizedVector queue = new SynchronizedVector();
	public static SynchronizedVector staging = new SynchronizedVector();

}
