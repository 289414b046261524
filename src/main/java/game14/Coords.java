/*
 * Plain mutable holder of a jump position and a slot number.
 */
package game14;

public final class Coords {
    public int jumpX;
    public int jumpY;
    public int slot;
}
