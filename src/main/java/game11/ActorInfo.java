/*
 * Holds one actor's kind, code, level, label, summary, cost and value as public mutable fields;
 * kind arrives as a byte and is stored widened to int.
 */
package game11;

public final class ActorInfo {
    public int code;
    public int level;
    public int kind;
    public String label;
    public String summary;
    public int cost;
    public int value;

    public ActorInfo(byte kind, int code, int level, String label, String summary, int cost, int value) {
        this.code = code;
        this.level = level;
        this.kind = kind;
        this.label = label;
        this.summary = summary;
        this.cost = cost;
        this.value = value;
    }
}
