/*
 * A task step that checks, on each tick, that the unit is still in the world recorded by run() and
 * that a cell is selected, clearing the current screen with a logged message if either fails. When
 * checkPending() reports true it finishes; if the selected column differs from the active one it
 * navigates there; otherwise it marks the selected row, sends it as three bytes and blocks on
 * WaitGate. Messages, label and constants are decoded in the static block.
 */
package game20;

public class MenuState extends BaseTask {

	private int lastWorld;

	/**
	 * Only one action happens per call; each branch returns or ends the method once it has acted.
	 */
	@Override
	protected void tick() {
		Unit unit = Unit.getInstance();
		// 地图已经被换
		if (unit.worldId != lastWorld) {
			GameController.log(errorMsgA);
			GameController.currentScreen = null;
			return;
		}
		if (checkPending()) {
			finish(intTable[0] != 0);
			return;
		}
		byte click1 = GameState.selectedCol();
		byte click2 = GameState.selectedRow();
		if (click1 >= 0 && click2 >= 0) {
			// Navigation comes first: the row is only marked and sent once the active column
			// equals the selected one.
			if (Config7.activeCol != click1) {
				navigate(click1, intTable[1], intTable[2], intTable[2]);
				return;
			}
			GameState.setSelected(click2, intTable[0], intTable[0]);
			Wrapper.getWrapper().sendThreeBytes(click2, intTable[0], intTable[2]);
			// Blocks this tick until the gate stops, after the three bytes have gone out.
			WaitGate.awaitStop();
		} else {
			GameController.log(errorMsgB);
			GameController.currentScreen = null;
		}
	}

	private static String errorMsgA;
	private static String errorMsgB;
	private static String labelText;

	@Override
	public String toString() {
		return labelText;
	}

	private static String encodedText;
	private static int[] intTable;

	static {
		initStrings();
		initIntTable();
	}

	private static void initStrings() {

		errorMsgA = decodeString(new byte[] {});
		errorMsgB = decodeString(new byte[] {});
		labelText = decodeString(new byte[] {});
		encodedText = decodeString(new byte[] {});
	}

	/**
	 * Must precede tick: the world id stored here is what tick compares against, so any later
	 * world change clears the screen.
	 */
	public void run() {
		super.prepare();
		lastWorld = Unit.getInstance().worldId;
	}

	private static void initIntTable() {

		String data = encodedText;
		intTable = new int[data.length() / 4];
		for (int i = 0; i < intTable.length; i++)
			intTable[i] = data.charAt(i * 4) << 24
					| data.charAt(i * 4 + 1) << 16
					| data.charAt(i * 4 + 2) << 8
					| data.charAt(i * 4 + 3);
	}

	/**
	 * Byte i becomes ((v ^ (i*13 & 255) ^ key[(i*7+3) & 15]) - key[i & 15]) & 255; key[10] is left
	 * at 0. The checksum folds each decoded byte as sum*31+b mod 65536, so decoded bytes 65, 66
	 * give 65 then 2081 (0x0821), and the last two input bytes must be 0x08, 0x21.
	 */
	private static String decodeString(byte[] value) {

		int len = value.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[16];
		key[0] = 40;
		key[1] = 73;
		key[2] = 113;
		key[3] = -77;
		key[4] = -108;
		key[5] = -127;
		key[6] = 97;
		key[7] = -112;
		key[8] = -17;
		key[9] = -43;
		key[11] = -106;
		key[12] = 51;
		key[13] = -34;
		key[14] = -66;
		key[15] = 104;
		byte[] key1 = key;
		for (int i = 0; i < len; i++)
			result[i] = (byte) ((value[i] & 255 ^ i * 13 & 255 ^ key1[i * 7 + 3 & 15] & 255)
					- (key1[i & 15] & 255) & 255);
		int sum = 0;
		for (int i = 0; i < len; i++)
			sum = sum * 31 + (result[i] & 255) & 65535;
		if (sum != ((value[len] & 255) << 8 | value[len + 1] & 255))
			return "";
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
