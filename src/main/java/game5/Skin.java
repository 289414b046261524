/*
 * Groups an array of Position parts with an int count.
 */
package game5;

public final class Skin {
    public Position[] parts;
    public int count;
}
