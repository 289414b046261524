/*
 * Callback contract that receives an integer code along with an object payload.
 */
package game22;

public interface Listener
{

    void notify(int code, Object data);
}
