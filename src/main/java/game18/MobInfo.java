/*
 * Data record for one mob type, read by Mob: three sprite part indexes, a label and a kind.
 */
package game18;

public final class MobInfo {

    public int partIndexA;
    public int partIndexB;
    public int partIndexC;
    public String[][] tables;
    public String label;
    public int kind;

}
