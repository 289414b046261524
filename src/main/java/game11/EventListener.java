/*
 * Callback contract that receives an integer event id and an arbitrary data object.
 */
package game11;

public interface EventListener {
    void onEvent(int id, Object data);
}
