/*
 * Plain data holder pairing a numeric code with a hint and a text string.
 */
package game7;

public final class Label {
    public String hint;
    public int code;
    public String text;
}
