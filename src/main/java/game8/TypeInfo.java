package game8;

/**
 * Item type info.
 */
public final class TypeInfo {
    public  String name;
    public  int    index;
}
