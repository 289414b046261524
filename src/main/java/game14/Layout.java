/*
 * Plain holder for an array of Coords and a separate int count.
 */
package game14;

public final class Layout
{
    public Coords[] parts;
    public int partCount;
}
