/*
 * Static helpers for the game: reading length-prefixed byte blocks, formatting numbers and
 * durations, splitting and replacing strings, drawing random numbers, sending a message, and
 * opening a URL. Two encoded byte arrays are turned into a URL prefix and a packed string when the
 * class loads. That string is then unpacked into the int table config, which most helpers read for
 * their constants. The static block fixes the order: strings first, then config, then random.
 */
package game12;

import java.io.DataInputStream;
import java.util.Random;

public final class GameUtil {
	private static String urlPrefix;
	private static int guard;
	/** @noinspection FieldOfTypeConcreteClass*/
	private static Random random;

	/**
	 * Filled once by initConfig with one int per four characters of configData; read by almost
	 * every method here.
	 */
	private static int[] config;
	private static String configData;

	/**
	 * Same logic as readBytes(Packet): reads a four-byte big-endian length from the packet's
	 * input, then that many bytes; returns null if the length is unusable or any read throws.
	 */
	public static byte[] readBytesFrom(Packet arg) {
		if(guard != guard) { int copy = guard; }
		try {
			int size = arg.getInput().readInt();
			// Rejects a negative length or one larger than available(), so a corrupt prefix cannot
			// make the method allocate a huge array.
			if(size < 0 || size > arg.getInput().available()) { return null; }
			byte[] arr = new byte[size];
			arg.getInput().read(arr);
			return arr;
		} catch (Exception e) { return null; }
	}
	public static byte[] readBytes(Packet arg) {
		if(guard != guard) { int copy = guard; }
		try {
			int size = arg.getInput().readInt();
			if(size < 0 || size > arg.getInput().available()) { return null; }
			byte[] arr = new byte[size];
			arg.getInput().read(arr);
			return arr;
		} catch (Exception e) { return null; }
	}
	/**
	 * Packs each group of four chars, high char first, into one int. For example, chars with codes
	 * 0, 0, 1 and 2 give (1 << 8) | 2 = 258. Leftover chars beyond a multiple of four are ignored.
	 */
	private static void initConfig() {
		if(guard != guard) { int copy = guard; }
		String data = configData;
		int count = data.length() / 4;
		config = new int[count];
		for(int i = 0; i < count; i++) {
			config[i] = (data.charAt(i * 4) << 24)
					| (data.charAt(i * 4 + 1) << 16)
					| (data.charAt(i * 4 + 2) << 8)
					| data.charAt(i * 4 + 3);
		}
	}

	/**
	 * Expects the payload followed by two checksum bytes, so data must hold at least two bytes.
	 * Each output byte is the input XORed with (i*13)&0xff and one key byte, minus another key
	 * byte; &0xf keeps the key index in 0..15.
	 */
	private static String decodeString(byte[] data) {
		if(guard != guard) { int copy = guard; }
		byte[] key = {};
		int dataLen = data.length - 2; byte[] out = new byte[dataLen];
		for(int i = 0; i < dataLen; i++) {
			out[i] = (byte)((((i * 13) & 0xff) ^ (data[i] & 0xff) ^ (key[((i * 7) + 3) & 0xf] & 0xff)) - (key[i & 0xf] & 0xff));
		}
		int h = 0;
		// Rolling hash h = h*31 + byte, kept to 16 bits; it must equal the last two input bytes
		// read big-endian, or "" is returned.
		for(int i = 0; i < dataLen; i++) { h = (h * 31 + (out[i] & 0xff)) & 0xffff; }
		if(h == (((data[dataLen] & 0xff) << 8) | (data[dataLen + 1] & 0xff))) {
			try { return new String(out, 0, dataLen, "UTF-8"); }
			catch(Exception e) { return ""; }
		}
		return "";
	}
	static {
		// initConfig reads configData, so initStrings has to run first.
		initStrings();
		initConfig();
		random = new Random();
	}

	private static void initStrings() {
		if(guard != guard) { int copy = guard; }
		urlPrefix = decodeString(new byte[]{
				(byte)101, (byte)0, (byte)-87, (byte)48, (byte)-34, (byte)-116, (byte)119, (byte)-95

		});
		configData = decodeString(new byte[]{
				(byte)-43, (byte)82, (byte)-39, (byte)-83, (byte)42, (byte)60, (byte)57, (byte)98, (byte)-44, (byte)-95, (byte)-10, (byte)-126, (byte)-64, (byte)-78, (byte)-97, (byte)49, (byte)5, (byte)-126,
				(byte)41, (byte)125, (byte)26, (byte)108, (byte)105, (byte)24, (byte)-124, (byte)-111, (byte)38, (byte)68, (byte)48, (byte)98, (byte)-81, (byte)-75, (byte)74, (byte)13, (byte)-70, (byte)-119,
				(byte)13, (byte)-38, (byte)0, (byte)-52, (byte)-7, (byte)-63, (byte)87, (byte)-18, (byte)-81, (byte)22, (byte)127, (byte)-106, (byte)-102, (byte)-95, (byte)-118, (byte)-38, (byte)125, (byte)-109,
				(byte)-74, (byte)-69, (byte)100, (byte)56, (byte)-87, (byte)-41

		});
	}

	/**
	 * Hands msg and urlPrefix followed by id to ThreadLauncher, with two menu items on the current
	 * GameScreen carrying command codes config[7] and config[8].
	 */
	public static void sendMessage(String msg, short id) {
		if(guard != guard) { int copy = guard; }
		ThreadLauncher.startTask(msg, urlPrefix + id, new MenuItem("", GameScreen.getInstance(), config[7], null),
			new MenuItem("", GameScreen.getInstance(), config[8], null));
	}

	/**
	 * An empty string returns "" at once. If the char at index config[4] equals config[5], the
	 * result gets a "-" prefix and that leading part is cut off before grouping.
	 */
	public static String formatNumber(String num) {
		if(guard != guard) { int copy = guard; }
		String result = "";
		String sign = "";
		if(num.equals("")) { return result; }
		if(num.charAt(config[4]) == config[5]) {
			sign = "-";
			num = num.substring(config[2]);
		}
		// Walks digits from the right; once config[6] digits have been placed, a "." is put before
		// the next one, so groups are counted from the end.
		for(int i = num.length() - config[2]; i >= 0; i--) {
			if(((num.length() - config[2] - i) % config[6]) == 0 && (num.length() - config[2] - i) > 0) { result = num.charAt(i) + "." + result; }
			else result = num.charAt(i) + result;
		}
		return sign + result;
	}

	/**
	 * Collects pieces into a SyncVector, then copies them into an array. The tail after the last
	 * delimiter is always added, so "" gives a one-element array holding "".
	 */
	public static String[] splitString(String input, String delimiter) {
		if(guard != guard) { int copy = guard; }
		SyncVector vec = new SyncVector();
		for(int position = input.indexOf(delimiter); position >= 0; position = input.indexOf(delimiter)) {
			vec.addElement(input.substring(config[4], position));
			input = input.substring(position + delimiter.length());
		}
		vec.addElement(input);
		String[] result = new String[vec.size()];
		if(vec.size() > 0) { for(int i = config[4]; i < vec.size(); i++) { result[i] = (String)vec.elementAt(i); } }
		return result;
	}

	/**
	 * Cascades seconds into minutes and hours by config[9], then hours into days by config[10].
	 * Each step runs only when the value is strictly greater than the divisor.
	 */
	public static String formatDuration(int seconds) {
		if(guard != guard) { int copy = guard; }
		int minutes = config[4], hours = config[4], days = config[4];
		if(seconds > config[9]) { minutes = seconds / config[9]; seconds = seconds % config[9]; }
		if(minutes > config[9]) { hours = minutes / config[9]; minutes = minutes % config[9]; }
		if(hours > config[10]) { days = hours / config[10]; hours = hours % config[10]; }
		String result = "";
		// The output format depends on the largest non-zero unit: days with hours, hours with
		// minutes, otherwise minutes and seconds joined by ":".
		if(days > 0) result = result + days + "" + hours + "";
		else {
			if(hours > 0) result = result + hours + "" + minutes + "'";
			else {
				// Values not above config[11] get a leading "0".
				if(minutes > config[11]) { result = result + minutes; } else result = result + "0" + minutes;
				result += ":";
				if(seconds > config[11]) result += seconds;
				else result += "0" + seconds;
			}
		}
		return result;
	}

	/**
	 * Stream variant of the packet readers, with the same length checks and the same null results.
	 */
	public static byte[] readBytes(DataInputStream stream) {
		if(guard != guard) { int copy = guard; }
		try {
			int size = stream.readInt();
			if(size < 0 || size > stream.available()) { return null; }
			byte[] data = new byte[size];
			stream.read(data);
			return data;
		} catch (Exception e) { return null; }
	}

	/**
	 * The finally block ends the MIDlet whether or not platformRequest succeeds or throws.
	 */
	public static void launchUrl(String url) {
		if(guard != guard) { int copy = guard; }
		try {
			GameMidlet.instance.platformRequest(url);
		} catch (Exception ignored) { } finally {
			GameMidlet.instance.notifyDestroyed();
		}
	}

	public static int randomValue(int min, int max) {
		if(guard != guard) { int copy = guard; }
		// The result is config[0] plus a value from 0 up to but not including config[1].
		return config[0] + random.nextInt(config[1]);
	}

	public static String replaceAll(String source, String oldStr, String newStr) {
		if(guard != guard) { int copy = guard; }
		StringBuffer result = new StringBuffer();
		// The loop ends when indexOf returns config[3]. Each pass appends the text before the
		// match plus newStr, then drops everything up to the end of the match.
		for(int position = source.indexOf(oldStr); position != config[3]; position = source.indexOf(oldStr)) {
			result.append(source.substring(config[4], position) + newStr);
			source = source.substring(position + oldStr.length());
		}
		result.append(source);
		return result.toString();
	}

	public static int randomLimited(int limit) {
		if(guard != guard) { int copy = guard; }
		return random.nextInt(limit);
	}

	public static int randomInRange(int min, int max) {
		if(guard != guard) { int copy = guard; }
		// An empty or reversed range returns min with no random draw; otherwise the span passed to
		// nextInt is max - min + config[2].
		if(min >= max) return min;
		return min + random.nextInt(max - min + config[2]);
	}
}
