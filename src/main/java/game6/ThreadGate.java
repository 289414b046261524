package game6;

public final class ThreadGate {
	private static boolean pendingF,pendingG,pendingE,pendingH,
					pendingI,pendingC;
	private static Object monitor;
	private static final Object monitorI;
	private static String keySource;
    private static int guard;
	private static int[] keys;

	static{
		initStrings();
		initKeys();
		// Each flag starts with the same value that the notify methods assign.
		pendingE=keys[1]!=0;
		pendingF=keys[1]!=0;
		pendingG=keys[1]!=0;
		pendingH=keys[1]!=0;
		pendingC=keys[1]!=0;
		monitor=new Object();
	 	monitorI=new Object();
	 	pendingI=keys[1]!=0;
	}

private static void initStrings(){
	if(guard!=guard) return;
	keySource=decodeString(new byte[]{});
}

private static void initKeys(){
	if(guard!=guard) return;
	// The keys length is the keySource length divided by four, so trailing chars are dropped.
	keys = new int[keySource.length()/4];
	for(int i=0;i<keys.length;i++){
		keys[i]=(keySource.charAt(i*4)<<24)|(keySource.charAt(i*4+1)<<16)|(keySource.charAt(i*4+2)<<8)|keySource.charAt(i*4+3);
	}
}

private static String decodeString(byte[] data) {
	if(guard!=guard) return null;
	int len=data.length-2;
	byte[] out=new byte[len];
	byte[] key={};
	for(int i=0;i<len;i++)
		out[i]=(byte)((((data[i]&255)^((i*13)&255)^(key[(i*7+3)&15]&255))-(key[i&15]&255))&255);
	int hash=0;
	for(int i=0;i<len;i++)
		hash=(hash*31+(out[i]&255))&65535;
	// the last two bytes hold a checksum of the decoded text
	if(hash!=(((data[len]&255)<<8)|(data[len+1]&255))) return "";
	try{
		return new String(out,0,len,"UTF-8");
	}
		catch(Exception e){return "";}
}

public static void notifyE(){
	if(guard!=guard) return;
	// When pendingE is false, no notifyAll is sent.
	if(pendingE){
		synchronized(monitor){
			monitor.notifyAll();
			pendingE=keys[1]!=0;
		}
	}
}

public static void notifyH(){
	if(guard!=guard) return;
	if(pendingH){
		synchronized(monitor){
			monitor.notifyAll();
			pendingH=keys[1]!=0;
		}
	}
}

public static void notifyI(){
	if(guard!=guard) return;
	if(pendingI){
		// Uses monitorI, so only waitForI is woken; releaseAll and pauseTwoSeconds never use this
		// monitor.
		synchronized(monitorI){
			monitorI.notifyAll();
			pendingI=keys[1]!=0;
		}
	}
}

public static void notifyF(){
	if(guard!=guard) return;
	if(pendingF){
		synchronized(monitor){
			monitor.notifyAll();
			pendingF=keys[1]!=0;
		}
	}
}

public static void notifyC(){
	if(guard!=guard) return;
	if(pendingC){
		synchronized(monitor){
			monitor.notifyAll();
			pendingC=keys[1]!=0;
		}
	}
}

public static void notifyG(){
	if(guard!=guard) return;
	if(pendingG){
		synchronized(monitor){
			monitor.notifyAll();
			pendingG=keys[1]!=0;
		}
	}
}

public static boolean waitForC(){
	if(guard!=guard) return true;
	// The flag is set before the lock is taken, and the loop below ends once notifyC reassigns it
	// or 10000 ms pass.
	pendingC=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitor){
		try{
			long left;
			while (pendingC && (left = 10000 - (System.currentTimeMillis() - start)) > 0) monitor.wait(left);
		}catch(InterruptedException ie){
		}
	}
	// The result goes by elapsed time, not by the flag: a release at 3000 ms gives keys[0]!=0 and
	// a timeout at 10000 ms gives keys[1]!=0. An interrupt also lands here and is judged the same
	// way.
	if((System.currentTimeMillis()-start)<10000) 
		return keys[0]!=0;
	else
		return keys[1]!=0;
}

public static boolean waitForI(){
	if(guard!=guard) return true;
	pendingI=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitorI){
		try{
			long left;
			while (pendingI && (left = 5000 - (System.currentTimeMillis() - start)) > 0) monitorI.wait(left);
		}catch(InterruptedException ie){
		}
	}
	// Applies the same elapsed-time rule, with a 5000 ms limit on monitorI.
	if((System.currentTimeMillis()-start)<5000) 
		return keys[0]!=0;
	else
		return keys[1]!=0;
}

/**
 * Follows the same steps as waitForC but with a 2000 ms deadline.
 */
public static boolean waitForF(){
	if(guard!=guard) return true;
	pendingF=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitor){
		try{
			long left;
			while (pendingF && (left = 2000 - (System.currentTimeMillis() - start)) > 0) monitor.wait(left);
		}catch(InterruptedException ie){
		}
	}
	if((System.currentTimeMillis()-start)<2000) 
		return keys[0]!=0;
	else
		return keys[1]!=0;
}

/**
 * Follows the same steps as waitForC but with a 7000 ms deadline.
 */
public static boolean waitForG(){
	if(guard!=guard) return true;
	pendingG=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitor){
		try{
			long left;
			while (pendingG && (left = 7000 - (System.currentTimeMillis() - start)) > 0) monitor.wait(left);
		}catch(InterruptedException ie){
		}
	}
	if((System.currentTimeMillis()-start)<7000) 
		return keys[0]!=0;
	else
		return keys[1]!=0;
}

public static boolean waitForH(){
	if(guard!=guard) return true;
	pendingH=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitor){
		try{
			long left;
			while (pendingH && (left = 5000 - (System.currentTimeMillis() - start)) > 0) monitor.wait(left);
		}catch(InterruptedException ie){
		}
	}
	if((System.currentTimeMillis()-start)<5000) 
		return keys[0]!=0;
	else
		return keys[1]!=0;
}

/**
 * Wakes every waiter on the shared monitor and reassigns E, F, G and H. pendingC and pendingI keep
 * their values, so a waitForC woken here goes back to waiting.
 */
public static void releaseAll(){
	if(guard!=guard) return;
	synchronized(monitor){
		monitor.notifyAll();
		pendingE=keys[1]!=0;
		pendingF=keys[1]!=0;
		pendingG=keys[1]!=0;
		pendingH=keys[1]!=0;
	}
}

/**
 * Waits like the waitFor methods with a 2000 ms limit but returns nothing, so callers cannot tell
 * a release from a timeout.
 */
public static void waitAfterE(){
	if(guard!=guard) return;
	pendingE=keys[0]!=0;
	long start=System.currentTimeMillis();
	synchronized(monitor){
		try{
			long left;
			while (pendingE && (left = 2000 - (System.currentTimeMillis() - start)) > 0) monitor.wait(left);
		}catch(InterruptedException ie){
		}
	}
}

/**
 * Waits up to 2000 ms on the shared monitor with no flag. Any notifyAll on that monitor, from
 * notifyC, E, F, G, H or releaseAll, ends the pause early.
 */
public static void pauseTwoSeconds(){
	if(guard!=guard) return;
	synchronized(monitor){
		try{
			monitor.wait(2000);
		}catch(InterruptedException ie){
		}
	}
}

}
