package game7;

// A positioned sprite that also keeps a shared reference to one Actor
// taken from World.units.
public final class Sprite {
	// Packed ints: every four chars of initData form one value.
	private static String initData;
	private static int[] settingsValues;

	static {
		initStrings();
		initSettingsValues();
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		initData = decodeString(new byte[]{
		});
	}

	private static void initSettingsValues() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		String encoded = initData;
		int numInts = encoded.length() / 4;
		settingsValues = new int[numInts];
		for (int i = 0; i < numInts; i++) {
			settingsValues[i] = (encoded.charAt(i * 4) << 24)
					| (encoded.charAt(i * 4 + 1) << 16)
					| (encoded.charAt(i * 4 + 2) << 8)
					| encoded.charAt(i * 4 + 3);
		}
	}

	// Decodes an obfuscated string: XOR with index*13 and a repeating key,
	// then subtract the key bytes; returns "" when the 16-bit checksum in
	// the last two bytes does not match.
	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] keyData = new byte[0];

		for (int i = 0; i < len; i++) {
			int val = (data[i] & 0xFF) ^ (i * 13 & 0xFF);
			int keyIdx = ((i * 7) + 3) & 15;
			val ^= keyData[keyIdx] & 0xFF;
			val -= keyData[i & 15] & 0xFF;
			result[i] = (byte) (val & 0xFF);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = ((checksum * 31) + (result[i] & 0xFF)) & 0xFFFF;
		}

		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Only ever compared with itself; those checks never fire.
	private static int opaqueGuard = 0;

	public int x;
	public int y;
	public byte frame = (byte) settingsValues[0];
	public int width;
	public int speed = settingsValues[0];

	// The last Actor in World.units whose animState matches
	// settingsValues[4]; set by the constructor.
	public static Actor target;

	public Sprite(int x, int y) {
		this.x = x;
		this.y = y;

		for (int i = settingsValues[0]; i < World.units.size(); i++) {
			Actor s = (Actor)World.units.elementAt(i);
			if (s.animState == settingsValues[4]) {
				target = s;
			}
		}
	}

	public final boolean isOffScreen() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		if (x < World.originX)
			return settingsValues[0] != 0;
		if (x > World.originX + World.viewWidth)
			return settingsValues[0] != 0;
		if (y < World.originY)
			return settingsValues[0] != 0;
		if (y > World.originY + World.viewHeight + settingsValues[1])
			return settingsValues[0] != 0;
		if (target != null && ((Actor) target).state == settingsValues[2])
			return settingsValues[0] != 0;
		return settingsValues[3] != 0;
	}
}
