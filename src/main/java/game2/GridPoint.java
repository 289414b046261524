/*
 * Holds a mutable grid coordinate; the four-argument constructor keeps stepCost in z and does not
 * store totalCost.
 */
package game2;

public final class GridPoint {
    public int x, y;

    public int z;

    public GridPoint(int x, int y, int stepCost, int totalCost) {
        this.x = x;
        this.y = y;
        z = stepCost;
    }

    public GridPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
