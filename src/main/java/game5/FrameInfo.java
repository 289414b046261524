/*
 * Plain holder for one frame's kind, origin, size, label and text, all set by the constructor;
 * kind arrives as a byte and is widened to int.
 */
package game5;

public final class FrameInfo {

    public String label;
    public String text;

    public int kind;

    public int originX, originY;
    public int width, height;

    public FrameInfo(byte kind, int originX, int originY, String label, String text, int width, int height) {
        this.originX = originX;
        this.originY = originY;
        this.kind = kind;
        this.label = label;
        this.text = text;
        this.width = width;
        this.height = height;
        return;
    }
}
