package game8;

/**
 * Pairs a layer index with an array of Position cells.
 */
public final class Layer {
	public int layerIndex;
	public Position cells[];
}
