/*
 * Plain data holder for one frame's kind, offset, sprite name, label, count and height; the byte
 * kind is widened to int.
 */
package game14;

public final class FrameInfo {
    public int kind;
    public int offsetX;
    public int offsetY;
    public String spriteName;
    public String spriteLabel;
    public int count;
    public int height;

    public FrameInfo(byte kind, int offsetX, int offsetY, String spriteName, String spriteLabel, int count, int height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.kind = kind;
        this.spriteName = spriteName;
        this.spriteLabel = spriteLabel;
        this.count = count;
        this.height = height;
    }
}
