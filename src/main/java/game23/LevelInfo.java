/*
 * Holds a label template, a scaled flag and a type code.
 */
package game23;

public final class LevelInfo {
    public String label;
    public int scaled;
    public int type;

    public LevelInfo() {
    }
}
