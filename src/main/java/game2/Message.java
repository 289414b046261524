/*
 * Holds one ticker entry: its text, the font to draw it with and how long it stays. The
 * one-argument constructor falls back to fontI and table[0] as duration, so it depends on the
 * static block having decoded and unpacked the table first.
 */
package game2;

public final class Message {

	private static int guard;

	public int duration;

	private static int[] table;
	private static String encodedStrings;

	BitmapFont font;
	public String text;

	public Message(String msg) {
		font = BitmapFont.fontI;
		text = msg;
		duration = table[0];
	}

	static {
		initStrings();
		initTable();
	}

	public Message(String msg, BitmapFont f, int dur) {
		font = f;
		text = msg;
		duration = dur;
	}

	// unpack the int table from the decoded string, four chars per value
	private static void initTable() {
		int[] arr;
		// Packs each four chars into one int with the first char in the top byte; chars past the
		// last full group are dropped.
		int cnt = encodedStrings.length() / 4;
		arr = new int[cnt];
		for( int i = 0; i < cnt; i++ ){
			int v = encodedStrings.charAt(i*4);
			v = (v << 8) | encodedStrings.charAt(i*4+1);
			v = (v << 8) | encodedStrings.charAt(i*4+2);
			v = (v << 8) | encodedStrings.charAt(i*4+3);
			arr[i] = v;
		}
		table = arr;
	}

	private static void initStrings() {
		if( guard != guard ) guard++;
		// Four data bytes followed by the two checksum bytes that decodeString compares against.
		byte[] raw = new byte[]{27, (byte) 141, (byte) 140, 95, 0, 20};
		encodedStrings = decodeString(raw);
	}

	private static String decodeString(byte[] encoded) {
		if( guard != guard ) guard++;
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] pad = {};
		for( int i = 0; i < len; i++ ){
			int v = encoded[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= pad[(i * 7 + 3) & 0x0F] & 0xFF;
			v -= pad[i & 0x0F] & 0xFF;
			data[i] = (byte) (v & 0xFF);
		}
		int chk = 0;
		for( int i = 0; i < len; i++ )
			chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if( chk != expected ) return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
