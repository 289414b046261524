/*
 * Pairs an array of Sample parts with a separate count.
 */
package app.game;

public final class FrameSet {

    public Sample[] parts;

    public int partCount;
}
