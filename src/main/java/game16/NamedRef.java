package game16;

public final class NamedRef {

    public int number;
    public String title;
    public String summary;
}
