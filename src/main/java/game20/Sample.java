/*
 * Plain holder for one height and two byte fields.
 */
package game20;

public final class Sample {
    public int z;
    public byte tag;
    public byte kind;
}
