/*
 * Plain data holder pairing an integer code with a text and a hint string.
 */
package game20;

public final class Label {

    public int code;
    public String text;
    public String hint;
}
