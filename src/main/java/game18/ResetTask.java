/*
 * Drives a unit back to a saved map and profile. reset() runs init() and then stores the current
 * Config7 map and profile as the target. Each update() does one of three things: it finishes when
 * the unit is blocked and Unit.flagJ is set, it calls onArrived once both Config7 values match the
 * target, or it keeps calling moveTo toward the target. The static block decodes the strings
 * before the integer table, because initNumbers reads packedNumbers.
 */
package game18;

public class ResetTask extends BaseTask {

	// Never changes, so the self-comparisons on it are always false.
	private static int guard;

	private static String firstText;
	private static String DEFAULT_NAME;
	private static String label;
	private static int[] numbers;
	private static String packedNumbers;

	static {
		initStrings();
		initNumbers();
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int value = guard;
		}
		// OptionsForm6.hSelectedIndex picks the name: 0 chooses firstText and any other value
		// chooses DEFAULT_NAME, which then goes between the label and a closing parenthesis.
		String name = OptionsForm6.hSelectedIndex == 0 ? firstText : DEFAULT_NAME;
		return new StringBuilder(label).append(name).append(")").toString();
	}

	public void reset() {
		if (guard != guard) {
			int value = guard;
		}
		init();
		// The target is wherever the unit is when reset() is called, so a later update() returns
		// it here.
		targetMap = Config7.mapId;
		targetProfileId = Config7.profileId;
	}

	// Unpacks four chars of the packed string into each int.
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String packed = packedNumbers;
		// Integer division drops any tail shorter than four chars; a 6-char string yields one int.
		int count = packed.length() / 4;
		numbers = new int[count];

		for (int index = 0; index < count; ++index) {
			// Each char fills one byte, high byte first; chars 0, 0, 1, 2 give (1 << 8) | 2 = 258.
			numbers[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8
					| packed.charAt(index * 4 + 3);
		}

	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeText(byte[] data) {
		if (guard != guard) {
			int value = guard;
		}
		// The last two input bytes hold the checksum, so they are left out of the decoded text.
		byte[] decoded = new byte[data.length - 2];
		byte[] key = new byte[] {};

		for (int index = 0; index < decoded.length; ++index) {
			decoded[index] = (byte) ((data[index] & 255 ^ index * 0xd & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
		}

		int checksum = 0;

		int expected;
		for (expected = 0; expected < decoded.length; ++expected) {
			// Rolling hash times 31, kept to 16 bits: decoded bytes 1 and 2 give 1, then 31 + 2 =
			// 33.
			checksum = checksum * 0x1f + (decoded[expected] & 255) & '\uffff';
		}

		// The loop counter is reused to hold the stored checksum, read high byte first from the
		// two trailing bytes.
		expected = (data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255;
		if (checksum != expected) {
			return "";
		} else {
			try {
				return new String(decoded, 0, decoded.length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		firstText = decodeText(new byte[] {});
		DEFAULT_NAME = decodeText(new byte[] {});
		// Array slots that are not assigned keep Java's default of zero.
		byte[] bytes = new byte[12];
		bytes[0] = (byte) 207;
		bytes[2] = (byte) 204;
		bytes[3] = (byte) 7;
		bytes[4] = (byte) 25;
		bytes[5] = (byte) 51;
		bytes[6] = (byte) 130;
		bytes[7] = (byte) 234;
		bytes[8] = (byte) 55;
		bytes[9] = (byte) 5;
		bytes[10] = (byte) 220;
		bytes[11] = (byte) 86;
		label = decodeText(bytes);
		bytes = new byte[6];
		bytes[0] = (byte) 140;
		bytes[1] = (byte) 183;
		bytes[2] = (byte) 184;
		bytes[3] = (byte) 117;
		bytes[5] = (byte) 1;
		packedNumbers = decodeText(bytes);
	}

	@Override
	protected void update() {
		if (guard != guard) {
			int value = guard;
		}
		Unit unit = Unit.getInstance();
		if (isBlocked(unit)) {
			if (Unit.flagJ) {
				// The flag passed to finish comes from the decoded table, so it is fixed once the
				// class loads.
				finish(numbers[0] != 0);
			}
		} else if (Config7.mapId == targetMap && Config7.profileId == targetProfileId) {
			onArrived();
		} else {
			moveTo(targetMap, targetProfileId, targetX, targetY);
		}

	}
}
