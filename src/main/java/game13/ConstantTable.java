package game13;

public final class ConstantTable {
	private static int[] intConstants;
	public int[] values;
	private static int opaqueValue;
	private static String decodedText;

	static {
		initStrings();
		initIntConstants();
	}

	private static void initIntConstants()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		String var0 = decodedText;
		intConstants = new int[var0.length() / 4];

		for(int var1 = 0; var1 < intConstants.length; ++var1)
			intConstants[var1] = var0.charAt(var1 * 4) << 24 | var0.charAt(var1 * 4 + 1) << 16 | var0.charAt(var1 * 4 + 2) << 8 | var0.charAt(var1 * 4 + 3);

	}

	private static void initStrings()
	{
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		byte[] var0 = new byte[]{-49, -102, 123, 28, 0, 3};
		decodedText = decodeString(var0);
	}

	public ConstantTable()
	{
		this.values = new int[intConstants[0]];
	}

	private static String decodeString(byte[] encrypted) {
		if(opaqueValue != opaqueValue) {
			int ignored = opaqueValue;
		}
		int len = encrypted.length - 2;
		byte[] decrypted = new byte[len];
		byte[] key = new byte[]{};

		for(int i = 0; i < len; ++i) {
			int b = ((encrypted[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF);
			decrypted[i] = (byte)(b & 0xFF);
		}

		int checksum = 0;

		for(int i = 0; i < len; ++i) {
			checksum = (checksum * 31 + (decrypted[i] & 0xFF)) & 0xFFFF;
		}

		int expectedChecksum = ((encrypted[len] & 0xFF) << 8) | (encrypted[len + 1] & 0xFF);
		if(checksum != expectedChecksum) {
			return "";
		} else {
			try {
				return new String(decrypted, 0, len, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
