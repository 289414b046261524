/*
 * Plain holder pairing a count with an array of Coordinate parts.
 */
package game10;

public final class Frame {
    public int count;
    public Coordinate[] parts;
}
