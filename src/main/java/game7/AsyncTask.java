/*
 * Runnable built from three strings and two menu items; its run method does one thing, firing the
 * action of the menu item stored in labelB.
 */
package game7;

final class AsyncTask implements Runnable
{
	private final MenuItem labelA;
	private final MenuItem labelB;
	private final String labelC;
	private final String menuItemB;
	private final String menuItemC;
	
	private static int opaqueFlag;
	
	AsyncTask(String stookA, String stookB, String stookC, MenuItem stookD, MenuItem stookE)
	{
		labelC = stookA;
		// The second and third arguments are stored crosswise: stookC goes into menuItemB and
		// stookB into menuItemC.
		menuItemB = stookC;
		menuItemC = stookB;
		labelA = stookD;
		labelB = stookE;
	}
	
	
	@Override
	public final void run() 
	{
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
	
		labelB.fireAction();
	}
}
