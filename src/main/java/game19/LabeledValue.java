/*
 * Holds a string label and a byte kind, both set by the constructor.
 */
package game19;

public final class LabeledValue{
    public String label;
    public byte kind;

    public LabeledValue(String lbl,byte k){

        label=lbl;
        kind=k;
    }
}
