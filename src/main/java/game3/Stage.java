/*
 * Plain data holder; Buff.draw reads its index to pick the sprite frame.
 */
package game3;

public final class Stage {
    public Buff[] buffs;
    public byte flags;
    public String[] labels;
    public int width;
    public int height;
    public int index;
    public String title;

    public Stage() {
    }
}
