/*
 * Static lookup from item id, boxed as a Short, to the registered ItemTemplate; getPower reads the
 * power field of the found template.
 */
package game11;

public final class ItemRegistry 
{  
	public static ObjectMap		table	= new ObjectMap();
	
	public static void register( ItemTemplate it )
	{
		table.put( Short.valueOf(it.id), it );
	}
	
	public static ItemTemplate find( short id )
	{
		return (ItemTemplate) table.get( Short.valueOf( id )  );
	}	
	
	public static short getPower( short id )
	{
		return find( id ).power;
	}
	
}
