/*
 * Plain holder of one object type's kind, label, sprite-table indexes and frame strings.
 */
package game11;

public final class ObjectDef {

    public int spriteIdA;
    public String[][] frames;
    public int spriteIdB;
    public String label;
    public int kind;
    public int spriteIdC;
}
