/*
 * Plain holder pairing a count with an array of positions.
 */
package game2;

public final class Model {
    public int count;
    public Position[] parts;
}
