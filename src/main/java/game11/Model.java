/*
 * Plain holder for a model's title, labels, actors, index, size and flag byte; Actor4.paint uses
 * index to choose the sprite frame to draw.
 */
package game11;

public final class Model {

    public String title;
    public String[] labels;
    public Actor4[] actors;
    public int index;
    public int width;
    public int height;
    public byte flags;
}
