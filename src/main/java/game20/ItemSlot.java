package game20;

/**
 * Stores a label, an icon and three integer values.
 */
public final class ItemSlot {

    public String label = "";

    public int cost;

    public Message icon;

    public int column;

    public int row;
}
