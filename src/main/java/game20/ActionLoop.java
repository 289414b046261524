/*
 * Runs a timed loop on its own thread that, on each pass, advances GameState, sets its frame
 * counter, sends the facing request and then sleeps for the controller's repaint interval. The
 * loop's start index and the advance arguments come from params, which the static block fills once
 * per class load: initArr decodes a byte table into _keyArr, then initParam unpacks that string
 * into ints, so the two calls must keep this order.
 */
package game20;

public class ActionLoop implements Runnable {
	
	private int n;
	
	private static int[] params;
	private static String _keyArr;
	private static int opaqueCounter = 0;
	
	static { 
		initArr 		   (); 
		
		initParam		   ();
	}
	
	public ActionLoop (int n){
		this.n = n;
	}
	
	private static void initParam     () {
		if (opaqueCounter != opaqueCounter)
        opaqueCounter = opaqueCounter;

		final String _src = _keyArr;
		final int    _len = _src.length (  )/4;
		
		params = new int[_len]; 
		
		// every four chars form one int, high byte first
		for(int i = 0; i < _len; i++)
			params[i] = _src.charAt(i*4)<<24 | _src.charAt(i*4+1)<<16 | 
		           _src.charAt(i*4+2)<<8|_src.charAt(i*4+3);
	}

	public void run() {
		if (opaqueCounter != opaqueCounter)
			opaqueCounter = opaqueCounter;

		// Counts from params[0] up to n, exclusive; if params[0] is not below n the body never
		// runs.
		for (int i = params[0]; i < n; i++) {
			GameState.advance   (params[1], params[0], params[0]);
			GameState.frameCounter = params[0];
			
			ServerRequests.getInstance(  ).sendFacing  (    );
			
			try {
				Thread.sleep (GameController.repaintIntervalMillis);
			} catch (InterruptedException e) {
			}
			
			// Checked after the sleep, so the pass with i equal to breakLimit + 1 still does a
			// full step before the loop ends.
			if(i > GameController.breakLimit) {
				break;
			}
		}
	}

	// xor-decodes the data; the last two bytes hold a 16-bit checksum of the result
	private static String decode (byte[] d){
		if (opaqueCounter != opaqueCounter)
			opaqueCounter = opaqueCounter;

		final byte[] _b = d;
		final int    _l = _b.length-2;
		final byte[] _n = new byte[_l];
		final byte[] _p = new byte[] {};
		for (int i = 0; i < _l; i++) {
			_n[i] = (byte)((((_b[i]&0xFF)^((i*13)&0xFF)^(_p[(i*7+3)&0x0f]&0xFF))-(_p[i&0x0f]&0xFF))&0xFF);
		}
		int _c = 0;
		for (int i = 0; i < _l; i++) {
			_c = ((_c*31)+(_n[i]&0xFF))&0xFFFF;
		}
		if (_c != (((_b[_l]&0xFF)<<8)|(_b[_l+1]&0xFF))) {
			return "";
		}
		try {
			return new String(_n,0,_l,"UTF-8");
		}
		catch (Exception _x) {
			return "";
		}
	}
	
	private static void initArr() {
		if (opaqueCounter != opaqueCounter)
			opaqueCounter = opaqueCounter;

		final byte[] _n = new byte[10];

_n[0] = (byte)0xC1;
_n[1] = (byte)0x14;
_n[2] = (byte)0x4B;
_n[3] = (byte)0x03;
_n[4] = (byte)0xAC;
_n[5] = (byte)0xf3;
_n[6] = (byte)0x86;
_n[7] = (byte)0xAA;
_n[9] = (byte)0x1E;

		_keyArr = decode (_n);
	}
}
