package game9;

public final class Table {
    public StatBlock[] first;
    public int count;
    public StatBlock[] second;
}
