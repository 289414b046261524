/*
 * Declares one method that takes an int message type and an untyped argument.
 */
package game12;

public interface Callback {
    void onMessage(int type, Object arg);
}
