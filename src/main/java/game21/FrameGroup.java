/*
 * Holds a public count with an array of Point layers, both left unset.
 */
package game21;

public final class FrameGroup { 
	
	public int count;
	
	public Point[] layers;

	public FrameGroup() {
		
	}

}
