/*
 * Plain data holder: an id plus two arrays of Stats records.
 */
package game10;

public final class Level2 {
    public Stats[] stats;
    public Stats[] extraStats;
    public int id;
}
