/*
 * Plain holder for a label, a hint and a count, with no behaviour.
 */
package game23;

public final class Detail {
    public String label;
    public String hint;
    public int count;
}
