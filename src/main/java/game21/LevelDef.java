/*
 * Plain holder for a level type's name template, id and kind.
 */
package game21;

public final class LevelDef {
    public String name;
    public int id;
    public int kind;
}
