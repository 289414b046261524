/*
 * Mutable record pairing a path and a title with a level number.
 */
package game19;

public final class SaveSlot {
    public String path;
    public String title;
    public int level;
}
