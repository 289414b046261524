/*
 * Groups an array of Position layers with a separate count field.
 */
package game9;

public final class Skin {
    public Position[] layers;
    public int count;
}
