/*
 * Holds thirteen public int fields and no methods, so callers may read and set them in any order.
 */
package app.game;

public final class Frame {

    public int sheetX;
    public int sheetY;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int trimmedWidth;
    public int trimmedHeight;
    public int duration;
    public int index;
    public int flipFlags;
    public int tag;
    public int pieceCount;
}
