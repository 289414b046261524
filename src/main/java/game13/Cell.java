/*
 * Plain mutable record holding an int level and two byte fields, kind and tag.
 */
package game13;

public final class Cell {
    public int level;
    public byte kind;
    public byte tag;
}
