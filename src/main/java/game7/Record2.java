package game7;

public final class Record2 {
    public String note = "";
    public Task reward;
    public int cost;
    public int limit;
    public int count;
}
