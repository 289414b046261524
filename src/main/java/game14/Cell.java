/*
 * Mutable cell record: a short code and level and value bytes.
 */
package game14;

public final class Cell {
    public short code;
    public byte level;
    public byte value;

    public Cell() {
        super();
    }
}
