/*
 * Plain data holder for one animation: name, loop mode, speed, frame count, labels, sprites and a
 * repeat count.
 */
package game13;

public final class Animation
{

    public Animation()
    {
    }

    public String name;
    public byte loopMode;
    public int speed;
    public int frameCount;
    public String labels[];
    public CountdownSprite sprites[];
    public int repeatCount;
}
