/*
 * Per-type data shared by tile actors: layer indexes, kind, label, frames.
 */
package game7;

public final class SpriteInfo {
    public int bodyIndex;
    public String text;
    public int headIndex;
    public int legIndex;
    public int kind;
    public String[][] frames;
}
