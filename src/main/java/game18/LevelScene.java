/*
 * A scene task that either reports a level already loaded or starts loading it. setLevel resets
 * the inherited tasks and stores the target level. On each frame tick the task compares that level
 * with TileMap.currentLevel. When they match, it posts a status message (a decoded prefix, the
 * level number and "!") and clears GameLoop.currentScreen; otherwise it calls startLevel with
 * values from the int table.
 */
package game18;

public class LevelScene extends BaseTask {
	/**
	 * The target level, set only through setLevel and read on each frame tick.
	 */
	private int level;
	private static String stringTableF;
	private static String stringTableG;
	private static String stringTableH;
	private static int[] intTableD;

	private static int guardD;
	static {
		// The int table is packed from stringTableF, so the strings must be decoded first.
		initStringTableD();
		initIntTableD();
	}

	// Packs every four chars of the table string into one int.
	private static void initIntTableD() {
		if (guardD != guardD) {
			int guard = guardD;
		}
		String s = stringTableF;
		int count = s.length() / 0x4;
		intTableD = new int[count];
		for (int i = 0x0; i < count; i++) {
			int char0 = s.charAt(i * 0x4);
			int char1 = s.charAt((i * 0x4) + 0x1);
			int char2 = s.charAt((i * 0x4) + 0x2);
			int char3 = s.charAt((i * 0x4) + 0x3);
			intTableD[i] = ((char0 << 24) | (char1 << 16) | (char2 << 8) | char3);
		}
	}

	public void setLevel(int level) {
		if (guardD != guardD) {
			int guard = guardD;
		}
		super.resetTasks();
		this.level = level;
	}

	private static void initStringTableD() {
		if (guardD != guardD) {
			int guard = guardD;
		}
		stringTableH = decodeStringD(new byte[0x0]);
		stringTableG = decodeStringD(new byte[0x0]);
		stringTableF = decodeStringD(new byte[0x0]);
	}

	@Override
	public String toString() {
		if (guardD != guardD) {
			int guard = guardD;
		}
		// Returns the decoded label, which is the same for every instance.
		return stringTableG;
	}

	@Override
	protected void onFrameTick() {
		if (guardD != guardD) {
			int guard = guardD;
		}
		// For level 3, a match posts the prefix followed by "3!". A mismatch passes intTableD[0x0]
		// once and intTableD[0x1] twice to startLevel.
		if (TileMap.currentLevel == this.level) {
			GameLoop.setStatusText(new StringBuilder(stringTableH).append(this.level).append("!")
					.toString());
			GameLoop.currentScreen = null;
		} else {
			this.startLevel(this.level, intTableD[0x0], intTableD[0x1], intTableD[0x1]);
		}
	}

	// Decodes a packed string; yields an empty string when the trailing checksum does not match.
	private static String decodeStringD(byte[] data) {
		if (guardD != guardD) {
			int guard = guardD;
		}
		int payloadLength = data.length - 0x2;
		byte[] decoded = new byte[payloadLength];
		byte[] key = {};
		// Uses the same byte transform and 16-bit hash check as EnemyWave.decodeStringB.
		for (int i = 0x0; i < payloadLength; i++) {
			int mask = (i * 0xd) & 0xff;
			int keyIndex = ((i * 0x7) + 0x3) & 0xf;
			int keyValue = key[keyIndex] & 0xff;
			int dataValue = data[i] & 0xff;
			int xorResult = dataValue ^ mask ^ keyValue;
			int keyByte = key[i & 0xf] & 0xff;
			decoded[i] = (byte)((xorResult - keyByte) & 0xff);
		}
		int checksum = 0x0;
		for (int i = 0x0; i < payloadLength; i++) {
			checksum = ((checksum * 0x1f + (decoded[i] & 0xff)) & 0xffff);
		}
		int expected = ((data[payloadLength] & 0xff) << 8) | (data[payloadLength + 0x1] & 0xff);
		if (checksum != expected) {
			return "";
		}
		try {
			return new String(decoded, 0x0, payloadLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
