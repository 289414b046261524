/*
 * Display data for a stage type: its type code, a mode that Stage compares with its table to
 * choose decimal formatting, and a label whose '#' Stage replaces with the stage index.
 */
package game9;

public final class StageInfo {
    public int type;
    public int decimalMode;
    public String label;
}
