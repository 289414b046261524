/*
 * Callback contract: implementers receive an integer code plus an arbitrary Object payload.
 */
package game14;

public interface EventHandler {
    void handle(int _code, Object _data);
}
