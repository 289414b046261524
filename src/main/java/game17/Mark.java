/*
 * Builds a display label by putting a value into its Info template, and keeps it after the first
 * build. For three kind codes read from numberTable, the raw integer is shown divided by 1000 as a
 * float; any other kind shows it unchanged. The static block decodes the text before packing it
 * into numberTable, because the packing reads that text.
 */
package game17;

public final class Mark {
	
	private String label;
	public int rawValue;
	
	public Info info;
	
	public final String getLabel() {
		// The label is built once, so later changes to rawValue or info do not change it.
		if (label == null) {
			if (info.kind == numberTable[0]
					|| info.kind == numberTable[1]
					|| info.kind == numberTable[2])
			{
				// For example, a rawValue of 2500 becomes 2.5 before substitution.
				float msgFloat = ((float)rawValue) / 1000.0f;
				label = GameUtil.replace(info.template, "#", String.valueOf(msgFloat));
			}
			else
			{
				label = GameUtil.replace(info.template, "#", String.valueOf(rawValue));
			}
		}
		return label;
	}
	
	private static int[] numberTable;
	private static java.lang.String encodedText;
	static {
		initStrings();
		initNumberTable();
	}
	
	private static void initStrings() {
		encodedText = decodeString(new byte[] {});
	}
	
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static java.lang.String decodeString(byte[] data) {
		byte[] shuffle = {};
		int len = data.length - 2;
		byte[] out = new byte[len];
		for (int i = 0; i < len; i++) {
			int b = data[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= shuffle[(i * 7 + 3) & 15] & 0xFF;
			b -= shuffle[i & 15] & 0xFF;
			out[i] = (byte)(b & 0xFF);
		}
		int cks = 0;
		for (int i = 0; i < len; i++) {
			cks = ((cks * 31) + (out[i] & 0xFF)) & 0xFFFF;
		}
		int stored = (((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF));
		if (cks != stored) return "";
			try { return new java.lang.String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
	}
	
	// Packs every four chars of the decoded string into one int
	private static void initNumberTable() {
		java.lang.String data = encodedText;
		int count = data.length() / 4;
		numberTable = new int[count];
		for (int i = 0; i < count; i++) {
			// Four consecutive chars make one int, with the first char in the top byte.
			numberTable[i] =
				(data.charAt(i*4) << 24)
				| (data.charAt(i*4+1) << 16)
				| (data.charAt(i*4+2) << 8)
				| data.charAt(i*4+3);
		}
	}
	
}
