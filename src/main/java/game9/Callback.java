/*
 * Declares one event callback that takes an int code and an untyped payload object.
 */
package game9;

public interface Callback {
    public abstract void onEvent(int code, Object payload);
}
