/*
 * Plain mutable holder with level bounds, a count, an empty-by-default label and an owning Pet.
 */
package game14;

public final class ProgressState {
    public int count;
    public int maxLevel;
    public int minLevel;
    public String label = "";
    public Pet owner;
}
