package game5;

public final class Slot {
    // The four slots, in order; Unit's static block keeps them as slotOrder.
    public static final Slot FIRST = new Slot(), SECOND = new Slot(), THIRD = new Slot(), FOURTH = new Slot();
    public int index;
    public String label;
    public String text;
}
