/*
 * Pairs a count with an array of level entries.
 */
package game6;

public final class Layout {
   public int count;
   public LevelData[] entries;
}
