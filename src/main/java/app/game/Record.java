/*
 * Plain holder of a label, which starts empty rather than null, plus start, end and step values
 * and a Unit3 group.
 */
package app.game;

public final class Record {

    public String label = "";
    public int start;
    public int end;
    public int step;
    public Unit3 group;

}
