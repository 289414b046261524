/*
 * Plain holder pairing a layer count with an array of Position layers.
 */
package game4;

public final class SpriteLayers {
   public int layerCount;
   public Position[] layers;
}
