/*
 * Plain holder for a title, a message and a priority, with no behaviour.
 */
package game10;

public final class RecordEntry {
    public String title;
    public String message;
    public int priority;
}
