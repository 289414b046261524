/*
 * Callback that takes an integer event type and an untyped data object.
 */
package game15;

public interface Listener {
	public void onEvent(int type, Object data);
}
