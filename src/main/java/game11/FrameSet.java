/*
 * Groups a count with two Frame arrays, named for normal and flipped drawing; nothing here ties
 * count to the arrays' lengths.
 */
package game11;

public final class FrameSet {

    public int count;
    public Frame[] normalFrames;
    public Frame[] flippedFrames;
}
