/*
 * Declares one callback method receiving an int code and a data object.
 */
package game17;

public interface Callback {

    void onResult(int code, Object data);
}
