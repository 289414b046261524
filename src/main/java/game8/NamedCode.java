package game8;

/**
 * Pairs a string with a byte.
 */
public final class NamedCode {
    
    public byte kind;
    
    public String text;

    /**
     * Creates a new named code.
     *
     * @param desc text value
     * @param type kind byte
     */
    public NamedCode(String desc, byte type) {
        this.text = desc;
        this.kind = type;
    }
}
