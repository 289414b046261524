/*
 * A callback that takes an integer request code and an untyped data object.
 */
package game18;

public interface ResultHandler {
	void handleResult(int requestCode, Object data);
}
