/*
 * Plain holder of a cue's kind code, tested by Cue.getLabel, and its name.
 */
package game3;

public final class Info {
    public int kind;
    public String name;

    public Info() {
    }
}
