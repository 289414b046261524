/*
 * Callback for events carrying an int code and an optional object.
 */
package game21;

public interface Listener {
	void onEvent(int paramInt, Object paramObject);
}
