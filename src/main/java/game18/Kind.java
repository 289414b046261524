package game18;

public final class Kind {
    public String[] labels;
    public int level;
    public int minValue;
    public int maxValue;
    public byte flags;
    public String name;
    public Flash[] flashes;
}
