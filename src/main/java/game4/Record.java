package game4;

public final class Record
{
    public int size;
    public String label;
    public Group[] entries;
}
