package game5;

public final class Slot {
    public int index;
    public String label;
    public String text;
}
