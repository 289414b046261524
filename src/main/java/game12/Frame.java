/*
 * Plain holder of a delay and a signed x/y byte offset pair, each offset limited to -128..127.
 */
package game12;

public final class Frame {
    public int delay;

    public byte dx;

    public byte dy;
}
