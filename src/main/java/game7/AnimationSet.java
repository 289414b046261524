/*
 * Holds an array of Position entries alongside a separate int count.
 */
package game7;

public final class AnimationSet
{
  public Position[] animations;
  public int count;
}
