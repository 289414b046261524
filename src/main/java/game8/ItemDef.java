/*
 * Plain data holder pairing an int value with two strings.
 */
package game8;

public final class ItemDef {
    public int value;
    public String label;
    public String key;
}
