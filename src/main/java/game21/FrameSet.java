/*
 * Holds two arrays of Frame2 records and a separate integer count.
 */
package game21;

public final class FrameSet {
    public Frame2[] primary;
    public Frame2[] secondary;
    public int count;
}
