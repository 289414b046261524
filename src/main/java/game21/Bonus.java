/*
 * Public fields hold an amount, a min-max range, description text and a target Task.
 */
package game21;

public final class Bonus {
    public int amount;
    public int min;
    public int max;
    public String description = "";
    public Task target;
}
