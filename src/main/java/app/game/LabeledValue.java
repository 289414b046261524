package app.game;

/**
 * A text paired with a byte code.
 */
public final class LabeledValue {
    public String text;
    public byte code;

    public LabeledValue(String text, byte code) {
        this.text = text;
        this.code = code;
    }
}
