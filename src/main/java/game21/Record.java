/*
 * Plain holder of a key, a value and a count.
 */
package game21;

public final class Record {
    public String key;
    public String value;
    public int count;
}
