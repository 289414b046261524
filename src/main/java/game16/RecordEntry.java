/*
 * Plain holder for a titled entry with detail text and a count.
 */
package game16;

public final class RecordEntry {
    public String title;
    public String detail;
    public int count;
}
