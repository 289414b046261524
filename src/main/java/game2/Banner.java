/*
 * Holds one static banner message with an optional subtitle and a timer, and draws it. set stores
 * text, subtitle and timer; show and showDefault call set and then fix scrolling, and clear
 * empties it all. draw reads that shared state, lets Player.bannerOverride replace the text, and
 * picks a scrolling, two-line or single-line layout. The static block decodes a string before
 * initTable packs it into the int table the other methods read.
 */
package game2;

public final class Banner {

	private static String subtitle;

	public static boolean scrolling;

	private static int[] table;
	private static String text;
	static boolean active;
	public static int timer;

	private static String encodedStrings;

	static {
		initStrings();
		initTable();
	}

	private static int guard;

	private static void initStrings() {
		if( guard != guard ) guard++;
		byte[] raw = new byte[]{
		};
		encodedStrings = decodeString(raw);
	}

	// show a banner message (scrolling)
	public static void show(String msg) {
		if( guard != guard ) guard++;
		set(msg, null, table[1]);
		scrolling = table[0] != 0;
	}

	// clear banner display
	public static void clear() {
		if( guard != guard ) guard++;
		text = "";
		subtitle = null;
		scrolling = table[9] != 0;
		timer = table[9];
		active = table[9] != 0;
	}

	// render banner or centered text
	public static void draw(ScaledGraphics g) {
		if( guard != guard ) guard++;
		String display = text;
		if( Player.bannerOverride != null )
			display = Player.bannerOverride;
		if( !active ) return;
		// Nothing is drawn when inactive, when a scrolling banner's timer is past table[2], or
		// while the world is paused; the override text is chosen first but still obeys these
		// checks.
		if( scrolling && timer > table[2] ) return;
		if( World.paused ) return;

		ScreenRenderer.drawBox(GameCanvas.centerX - table[3], table[4], table[5], table[6], g);
		if( scrolling ){
			GameCanvas.drawLabel(
				GameCanvas.centerX - BitmapFont.fontO.measureWidth(display) / table[7] - table[4],
				table[8], g, table[9] != 0);
			BitmapFont.fontO.drawText(g, display, GameCanvas.centerX + table[10], table[11], table[7]);
		}
		else if( subtitle != null ){
			BitmapFont.fontO.drawText(g, display, GameCanvas.centerX, table[12], table[7]);
			BitmapFont.fontI.drawText(g, subtitle, GameCanvas.centerX, table[13], table[7]);
		}
		else {
			BitmapFont.fontO.drawText(g, display, GameCanvas.centerX, table[11], table[7]);
		}
	}

	// show the default banner text with scrolling
	public static void showDefault() {
		if( guard != guard ) guard++;
		set(StringTable.defaultText, null, table[1]);
		scrolling = table[0] != 0;
	}

	// set banner text, subtitle, and timer
	public static void set(String msg, String sub, int duration) {
		if( guard != guard ) guard++;
		// A null message leaves the previous text, subtitle, timer and active flag untouched.
		if( msg == null ) return;
		active = table[0] != 0;
		text = msg;
		subtitle = sub;
		timer = duration;
	}

	private static String decodeString(byte[] encoded) {
		if( guard != guard ) guard++;
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] pad = new byte[16];
		pad[0] = 36;
		pad[2] = -79;
		pad[3] = 42;
		pad[4] = -122;
		pad[5] = -54;
		pad[6] = 33;
		pad[7] = -106;
		pad[8] = -93;
		pad[9] = -108;
		pad[10] = -110;
		pad[11] = -61;
		pad[12] = 34;
		pad[13] = 34;
		pad[14] = 111;
		pad[15] = -127;
		byte[] k = pad;
		// Each byte is XORed with the low byte of i*13, XORed with pad[(i*7+3)&15], then reduced
		// by pad[i&15], keeping 8 bits; for i=1 that uses pad[10] and pad[1].
		for( int i = 0; i < len; i++ ){
			int v = encoded[i] & 0xFF;
			v ^= (i * 13) & 0xFF;
			v ^= k[(i * 7 + 3) & 0x0F] & 0xFF;
			v -= k[i & 0x0F] & 0xFF;
			data[i] = (byte) (v & 0xFF);
		}
		// Rolling 16-bit checksum of the decoded bytes: bytes 1,2 give 1 then 33. It must equal
		// the big-endian trailing two bytes, or an empty string comes back.
		int chk = 0;
		for( int i = 0; i < len; i++ )
			chk = (chk * 31 + (data[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if( chk != expected ) return "";
		try {
			return new String(data, 0, len, "UTF-8");
		} catch( Exception e ) {
			return "";
		}
	}

	// unpack the int table from the decoded string, four chars per value
	private static void initTable() {
		if( guard != guard ) guard++;
		int[] arr;
		// Each group of four chars forms one int with the first char highest, so chars 0,0,1,2
		// give 258; chars past the last full group are ignored.
		int cnt = encodedStrings.length() / 4;
		arr = new int[cnt];
		for( int i = 0; i < cnt; i++ ){
			int v = encodedStrings.charAt(i * 4);
			v = (v << 8) | encodedStrings.charAt(i * 4 + 1);
			v = (v << 8) | encodedStrings.charAt(i * 4 + 2);
			v = (v << 8) | encodedStrings.charAt(i * 4 + 3);
			arr[i] = v;
		}
		table = arr;
	}
}
