/*
 * Callback contract taking an integer event code plus any payload object.
 */
package game7;

public interface EventHandler {
   void onEvent(int code, Object data);
}
