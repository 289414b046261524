/*
 * Plain data holder: two byte fields and an int count.
 */
package game4;

/**
 * Sound sample.
 */
public final class Sample {

    public byte level;
    public byte yDelta;

    public int count;
}
