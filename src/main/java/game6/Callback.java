/*
 * Declares one callback that takes an integer event code and any payload object.
 */
package game6;

public interface Callback {
    void onEvent(int code, Object data);
}
