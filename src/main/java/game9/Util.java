/*
 * Static helpers for text replacement and splitting, digit grouping, duration text, random
 * numbers, length-prefixed byte reads, a message task and opening a URL. The static initializer
 * decodes two embedded byte arrays, one into the message title prefix and one into the constants
 * table many helpers read. It creates the shared Random last. readBytes, readBlob and readChunk
 * each read an int length and delegate to readLength, turning any failure into null.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

///
/// Miscellaneous utilities that don't belong anywhere else.
///
public final class Util {

	private static Random random;
	private static int opaqueGuard = 0;
	private static int[] constants = null;
	
	static {
		// initStrings must come first, because initConstants unpacks encodedConstants and
		// showMessage reads keyPrefix.
		initStrings();
		initConstants();
		random = new Random();
	}

    private static void initStrings(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		byte[] text1 = new byte[]{101, 0, -87, 48, -34, -116, 119, -95};
		keyPrefix = decodeString(text1);

		byte[] text2 = new byte[]{-43, 82, -39, -83, 42, 60, 57, 98, -44, -95, -10, -126, -64, -78, -97, 49, 5, -126, 41, 125, 26, 108, 105, 24, -124, -111, 38, 68, 48, 98, -81, -75, 74, 13, -70, -119, 13, -38, 0, -52, -7, -63, 87, -18, -81, 22, 127, -106, -102, -95, -118, -38, 125, -109, -74, -69, 100, 56, -87, -41};
		encodedConstants = decodeString(text2);
	}
	
	/**
	 * Each pass appends the text before the first match plus replace, then drops everything
	 * through that match from src. The loop ends when indexOf returns constants[3], and the
	 * leftover tail is appended.
	 */
	public static String replaceAll(String src, String search, String replace){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		StringBuffer acc = new StringBuffer();
		int foundIdx;
		
		while((foundIdx = src.indexOf(search)) != constants[3]){
			acc.append(src.substring(constants[4], foundIdx) + replace);
			src = src.substring(foundIdx + search.length());
		}

		acc.append(src);

		return acc.toString();
	}

	///
	/// Returns an integer between 0..l-1
	///
	public static int randomBelow(int l){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		// Random.nextInt throws IllegalArgumentException when l is zero or negative.
		return random.nextInt(l);
	}

	/**
	 * Any exception, including a negative length or a stream that ends early, yields null.
	 */
	public static byte[] readBytes(DataInputStream is){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		try{
			return readLength(is, is.readInt());
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Reads through a buffer of at most 4096 bytes, so a large declared length allocates only as
	 * data arrives; for len 10000, each read asks for at most 4096 until 10000 bytes are
	 * collected.
	 */
	private static byte[] readLength(InputStream in, int len) throws IOException {
		if (len < 0) throw new IOException();
		byte[] buf = new byte[Math.min(len, 4096)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0) {
			// read may return fewer bytes than requested, so remaining drops by n rather than by
			// the request size.
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) throw new EOFException();
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private static String keyPrefix;

	public static void showMessage(String message, short id){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		// The title is keyPrefix followed by the id, and the two menu entries differ only in
		// constants[7] and constants[8].
		ThreadLauncher.startTask(message, 
			keyPrefix + String.valueOf(id), 
			new MenuEntry("",
				MainCanvas.getInstance(), constants[7], 
				null), 
			new MenuEntry("", 
				MainCanvas.getInstance(), constants[8], 
				null));
	}

	public static int randomBetween(int min, int max){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		// When min is not below max the result is min; otherwise it is min plus a draw below max -
		// min + constants[2].
		if (min >= max) return min;
		return min + random.nextInt(max-min+constants[2]);
	}

	public static int randomDelay(int minDelay, int maxDelay){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		// The result lies from constants[0] up to constants[0] + constants[1] - 1.
		return constants[0] + random.nextInt(constants[1]);
	}
	
	public static String formatThousands(String amount){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		String ret = "";
		String minus = "";
		
		if (amount.equals("")) return ret;
		// A first character equal to constants[5] becomes a leading minus and is cut off by
		// substring(constants[2]).
		if (amount.charAt(constants[4]) == constants[5]){
			minus = "-";
			amount = amount.substring(constants[2]);
		}
		
		// A dot follows each character whose distance from the last one is a positive multiple of
		// constants[6]; if that were 3, "1234567" would become "1.234.567".
		for(int i = amount.length()-constants[2]; i >= 0; --i){
			if ((amount.length()-constants[2] - i) % constants[6] == 0 && amount.length()-constants[2] - i > 0){
				ret = amount.charAt(i) + "." + ret;
			}else{
				ret = amount.charAt(i) + ret;
			}
		}

		return minus + ret;
	}

	private static String encodedConstants;

	private static void initConstants(){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		int cnt = encodedConstants.length() / 4;
		constants = new int[cnt];

		for(int i = 0; i < cnt; ++i)
			constants[i] = (encodedConstants.charAt(i*4) << 24) |
				(encodedConstants.charAt(i*4+1) << 16) |
				(encodedConstants.charAt(i*4+2) << 8) |
				(encodedConstants.charAt(i*4+3));
	}

	/**
	 * Carries quotients upward through divisors constants[9], constants[9] and constants[10],
	 * splitting only values strictly above each divisor. The output shows the two highest non-zero
	 * units. In the colon form, a field not above constants[11] gets a leading 0.
	 */
	public static String formatDuration(int duration){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		int min, hr, days;
		
		days = min = hr = constants[4];
		
		if (duration > constants[9]) {min = duration / constants[9];duration = duration % constants[9];}
		if (min > constants[9]) {hr = min / constants[9];min = min % constants[9];}
		if (hr > constants[10]) {days = hr / constants[10];hr = hr % constants[10];}

		String ret = "";
		if (days > 0){
			ret += days;
			ret += "";
			ret += hr;
			ret += "";
		}else if(hr > 0){
			ret += hr;
			ret += "";
			ret += min;
			ret += "'";
		}else{
			if (min > constants[11])
				ret += min;
			else 
				ret += "0" + min;
			ret += ":";
			if (duration > constants[11])
				ret += duration;
			else 
				ret += "0" + duration;
		}
		
		return ret;
	}

	/**
	 * Adjacent separators yield empty strings, and the trailing remainder is always added, so an
	 * input without arg1 returns a one-element array.
	 */
	public static String[] split(String arg0, String arg1) {
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

        SyncVector v = new SyncVector();
        int ind = arg0.indexOf(arg1);
        while (ind >= 0)
        {
            v.addElement(arg0.substring(constants[4], ind));
			arg0 = arg0.substring(ind + arg1.length());
            ind = arg0.indexOf(arg1);
        }
        
        v.addElement(arg0);

        String[] total = new String[v.size()];

        if(v.size() > 0)
        for(int  i = constants[4]; i < v.size(); i++)
       	 total[i] = (String) v.elementAt(i);

        return total;
    }
	
	public static byte[] readBlob(PacketBuffer buf){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		try{
			int len = buf.getDataInput().readInt();
			return readLength(buf.getDataInput(), len);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Any exception from platformRequest is swallowed, and notifyDestroyed runs in finally either
	 * way.
	 */
	public static void launchUrl(String url){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		try{
			GameMidlet.instance.platformRequest(url);
		}catch(Exception e){
		}finally{
			GameMidlet.instance.notifyDestroyed();
		}
	}

	public static byte[] readChunk(PacketBuffer packet){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		try{
			int len = packet.getDataInput().readInt();
			return readLength(packet.getDataInput(), len);
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Uses the same scheme as Tile3.decodeText: position-based XOR and key-byte unmasking, checked
	 * against a trailing big-endian 16-bit checksum, with an empty string on mismatch or decoding
	 * failure.
	 */
	private static String decodeString(byte[] data){
		int local = 0;
			
		if (opaqueGuard != local)
			local = opaqueGuard;

		byte[] key = new byte[]{};
		int j = data.length - 2;
		byte[] str = new byte[j];
		
		int i;
		int addr = 0;

		for(i = 0; i < j; ++i)
			str[i] = (byte)(((((data[i] & 0xff) ^ ((i * 13) & 0xff))) ^ (key[(i * 7 + 3) & 0x0F] & 0xff)) - (key[i & 0x0F] & 0xff));
		
		for(i = 0; i < j; ++i)
			addr = (addr * 31 + (str[i] & 0xff)) & 0xffff;

		if (addr != ((((int)data[j] & 0xff) << 8) | ((int)data[j + 1] & 0xff)))
			return "";
			
		try{
			return new String(str, 0, str.length, "UTF-8");
		} catch(Exception ee){}
		
		return "";
	}
}
