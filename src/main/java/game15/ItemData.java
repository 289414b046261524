/*
 * Plain mutable holder pairing a key and value string with an integer amount.
 */
package game15;

public final class ItemData {

    public String key;
    public String value;
    public int amount;
}
