/*
 * A plain public holder for one level's byte and short arrays; nothing checks their lengths.
 */
package game3;

public final class LevelData {

    public byte[] flags;
    public byte[] cells;
    public byte[] kinds;
    public short[] xs;
    public short[] ys;

    public LevelData() {
    }

}
