/*
 * Pairs a type code with the base name that Step.label fills in.
 */
package game21;

public final class Info {
    public int type;
    public String baseName;
}
