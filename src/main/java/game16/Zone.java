package game16;

/**
 * A zone with a sprite id, its units and a list of names.
 */
public final class Zone {
    public int id;           // sprite id used when drawing its units
    public int width, height;
    public byte flags;
    public String title;
    public Unit2[] units;
    public String[] names;

}
