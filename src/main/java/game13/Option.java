package game13;

public final class Option {

	public String label;private static String str0;

	public short row;

	public short col;
	public boolean bool = intTable[0] != 0;public Option(final String label, final short row, final short col) {

		this.row = row;
		this.col = col;
		this.label = label;
	}

	private static int[] intTable;private static int guardFlag;private static String decodeString(final byte[] raw) {
if( guardFlag != guardFlag) {int guard = guardFlag;}
		final int len = raw.length - 2;
		final byte[] buf = new byte[len];

		final byte[] KEY = {};

		for (int i = 0; i < len; i++) {
			final int a = raw[i] & 0xFF;
			final int b = i * 13 & 0xFF;
			final int c = KEY[i * 7 + 3 & 0x0F] & 0xFF;
			buf[i] = (byte) ((a ^ b ^ c) - (KEY[i & 0x0F] & 0xFF) & 0xFF);
		}

		// the last two bytes hold a checksum of the decoded text
		int sum = 0;
		for (int i = 0; i < len; i++) {
			final int v = buf[i] & 0xFF;
			sum = (sum * 31 + v) & 0xFFFF;
		}
		final int hi = (raw[len] & 0xFF) << 8;
		final int lo = raw[len + 1] & 0xFF;
		if (sum != (hi | lo)) {
			return "";
		}

		try {
			return new String(buf, 0, len, "UTF-8");
		} catch (final Exception e) {
			return "";
		}
	}private static void initIntTable()
	{if( guardFlag != guardFlag){int guard = guardFlag;}final String config = str0;
	// every four chars of the config string form one int
	final int size = config.length() / 4;intTable= new int[size];for(int i = 0; i < size; i++){
	intTable[i] = ((config.charAt(i * 4) << 24) | (config.charAt(i * 4 + 1) << 16) | (config.charAt(i * 4 + 2) << 8) | (config.charAt(i * 4 + 3)));
	}}private static void initStrings() {if( guardFlag != guardFlag) {int guard = guardFlag;}final byte[] b0 = new byte[] {
	55,  -73,  25,  -53,  0,  0,  
	};
	
	
	str0 = decodeString(b0);
	
	}static{initStrings();initIntTable();}
	
}
