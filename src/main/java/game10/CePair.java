/*
 * Holds two ObjectList references that the constructor sets together as one pair.
 */
package game10;

public final class CePair
{

	public ObjectList firstPart = new ObjectList();
	public ObjectList secondPart = new ObjectList();

	public CePair(ObjectList first, ObjectList second)
	{
		firstPart = first;
		secondPart = second;
	}

}
