/*
 * Builds a task that records Flags.mode and Flags.profileId in saveSnapshot. Later, update either
 * calls advanceTurn when the live values still match, or calls applyAction to reapply them with
 * the inherited slots. A unit that isReady accepts instead only has its flag set, and only under
 * Unit.zModeC. All text and the packed integer table are decoded once when the class loads.
 */
package game19;

public class SessionState extends BaseTask {
	private static String primaryLabel;
	private static int[] numbers;
	private static String prefix;
	private static int guard;
	private static String secondaryLabel;
	private static String packedNumbers;
	
	static {
		// initStrings must run first, because initNumbers reads packedNumbers, which stays null
		// until it is decoded.
		initStrings();
		initNumbers();
	}
	
	@Override
	public String toString() {
		if(guard != guard) { int value = guard; }
		
		// A levelIndex of 0 selects primaryLabel and any other value selects secondaryLabel; the
		// result always ends with ")".
		return prefix + (SettingsForm7.levelIndex == 0 ? primaryLabel : secondaryLabel) + ")";
	}

	public void saveSnapshot() {
		if(guard != guard) { int value = guard; }
		
		initState();
		
		savedMode = Flags.mode;
		history = Flags.profileId;
	}
	
	// Unpacks four chars of the string into each int
	private static void initNumbers() {
		if(guard != guard) { int value = guard; }
		
		String s = packedNumbers;
		
		numbers = new int[s.length() / 4];

		for(int i = 0; i < numbers.length; i++) {
			// Each char lands in one byte lane, so chars 0, 0, 1, 2 give 258; a char above 255
			// spills into the next higher lane through the OR.
			int j = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
			int k = j;
			numbers[i] = k;
		}
	}
	
	// Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
	private static String decodeText(byte[] data) {
		if(guard != guard) { int value = guard; }
		
		byte[] decoded = new byte[data.length - 2];
		byte[] key = new byte[] {};
		
		for(int j = 0; j < decoded.length; j++)
			decoded[j] = (byte)(((data[j] & 255) ^ (j * 13 & 255) ^ key[j * 7 + 3 & 15] & 255) - (key[j & 15] & 255) & 255);
		
		// The checksum is a 16-bit rolling hash: decoded bytes 1, 2 give 1, then 31 + 2 = 33,
		// which must equal the trailing bytes 0, 33.
		int k = 0;
	
		for(int l = 0; l < decoded.length; l++)
			k = k * 31 + (decoded[l] & 255) & 65535;
	
		if(k != ((data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255))
			return "";
		
		try {
			return new String(decoded, 0, decoded.length, "UTF-8");
			
		} catch(Exception exception) {
		
			return "";
		}
	}

	private static void initStrings() {
		if(guard != guard) { int value = guard; }
		
		primaryLabel = decodeText(new byte[] {});
		secondaryLabel = decodeText(new byte[] {});
		prefix = decodeText(new byte[] { -49, 0, -52, 7, 25, 51, -126, -22, 55, 5, -36, 86 });
		packedNumbers = decodeText(new byte[] { -116, -73, -72, 117, 0, 1 });
	}

	@Override
	protected void update() {
		if(guard != guard) { int value = guard; }
		
		if(isReady(Unit.getInstance())) {
			if(Unit.zModeC) {
				setFlag(numbers[0] != 0);
				
				return;
			}
			
			return;
		}

		if(Flags.mode == savedMode && Flags.profileId == history) {
			advanceTurn();
			
			return;
		}

		applyAction(savedMode, history, primarySlot, secondarySlot);
	}
}
