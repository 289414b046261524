/*
 * Callback that takes an integer code and an arbitrary payload object.
 */
package game8;

public interface ResultCallback {
	void accept(int code, Object payload);
}
