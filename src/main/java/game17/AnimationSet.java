/*
 * Holds a sequence of Coords steps together with a frame count.
 */
package game17;

public final class AnimationSet
{
    public Coords[] steps;
    public int frameCount;
}
