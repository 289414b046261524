package game15;

/**
 * Plain mutable holder tying an index and a label to an array of Squad parts.
 */
public final class FrameInfo {
	public int index;
	public Squad[] parts;
	public String label;
}
