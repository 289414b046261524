/*
 * Holds a frame count together with an array of Point3 frames.
 */
package game13;

public final class AnimationData
{
    public int frameCount;
    public Point3[] frames;
}
