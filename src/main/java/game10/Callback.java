/*
 * Single-method interface that receives an origin sprite number and an arbitrary data object.
 */
package game10;

public interface Callback {

    public void handle(int originSprite, Object data);

}
