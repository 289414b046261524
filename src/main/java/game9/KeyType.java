package game9;

public final class KeyType {
    public int id;
    public String name;
}
