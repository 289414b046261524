/*
 * Holds two ObjectList references; the constructor keeps the lists passed in.
 */
package game16;

public final class NodePair
{
	public ObjectList first;
	public ObjectList second;
	
	public NodePair(final ObjectList first, final ObjectList second) 
	{
		this.first = new ObjectList();
		this.second = new ObjectList();

		this.first = first;
		this.second = second;
	}
}
