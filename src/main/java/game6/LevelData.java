/*
 * Plain holder of three ints, level, kind and jump, with no behaviour.
 */
package game6;

public final class LevelData {
    public int level;
    public int kind;
    public int jump;
}
