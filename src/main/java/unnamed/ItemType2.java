package unnamed;

/**
 * Record pairing a name with an int kind code.
 */
public final class ItemType2 {
	public String name;
	public int kind;
}
