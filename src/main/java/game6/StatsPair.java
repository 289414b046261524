/*
 * Groups two Stats arrays with a count; holds data only.
 */
package game6;

public final class StatsPair
{
    public Stats[] leftStats;
    public int count;
    public Stats[] rightStats;
}
