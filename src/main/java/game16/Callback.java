/*
 * Declares one callback method that receives an integer code and an accompanying object.
 */
package game16;

public interface Callback {
    void notify(int code, Object data);
}
