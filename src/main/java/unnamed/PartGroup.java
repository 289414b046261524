package unnamed;

/**
 * POJO class for managing part groups.
 */
public final class PartGroup {
	/** Array of entries in this part group */
	public IntTriple[] entries;
	
	/** Entry count */
	public int count;
}
