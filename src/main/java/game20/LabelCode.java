/*
 * Pairs a text string with a one-byte code, both public and mutable.
 */
package game20;

public final class LabelCode {

    public String text;
    public byte code;

    public LabelCode(String t, byte code) {
        this.text = t;
        this.code = code;
    }
}
