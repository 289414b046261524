/*
 * Callback that receives an integer message id together with an arbitrary object.
 */
package unnamed;

public interface Handler2 {
    
    void handle(int msgId, Object obj);
}
