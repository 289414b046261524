package game2;

public final class MoveResult {
	
	public int targetIndex;
	
	public boolean touchActive;
	
	public boolean engaged;
	
	public MoveResult() {
		targetIndex = constants[0];
		touchActive = constants[1] != 0;
	}
	private static int[] constants;
	private static String stringTable;
	private static int opaqueValue;
	static {
		initStrings();
		initConstants();
	}
	private static void initStrings() {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		stringTable = decodeString(new byte[]{} );
	}
	// Each constant is packed as four chars of the decoded table, high byte first.
	private static void initConstants() {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		String s = stringTable;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}
	// The last two bytes of data hold a checksum of the decoded text; on mismatch the result is empty.
	private static String decodeString(byte[] data) {
		if (opaqueValue != opaqueValue) {
			int probe = opaqueValue;
		}
		int length = data.length - 2;
		byte[] out = new byte[length];
		byte[] key = new byte[]{} ;
		for (int i = 0; i < length; i++) {
			out[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF))
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF))
					- (key[i & 0x0F] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int i = 0; i < length; i++) {
			checksum = ((31 * checksum) + (out[i] & 0xFF)) & 0xFFFF;
		}
		if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
			return "";
		}
		try {
			return new String(out, 0, length, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
