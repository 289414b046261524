package game20;

public final class SheetInfo {
    /** Name pattern; "#" is replaced by the frame time. */
    public String name;
    /** Selects whether the frame time is written in seconds or milliseconds. */
    public int kind;
}
