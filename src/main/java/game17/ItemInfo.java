/*
 * Plain holder pairing a name and value with an integer priority, with no behaviour.
 */
package game17;

public final class ItemInfo {
    public String name;
    public String value;
    public int priority;
}
