/*
 * Runs one step of an item-driven sequence each time execute is called. While the unit's index for
 * item keyTable[1] equals keyTable[2], it does one of two things. If item keyTable[3] matches as
 * well, it applies and sends an action. Otherwise it moves beside unit keyTable[4] and sends a
 * leave for unit keyTable[3]. When the first check fails, it logs an error and clears the second
 * screen, and a unit with no health ends the task.
 */
package game6;

public class RouteTask extends Task {
	private static int opaqueGuard;
	private static String displayName;

	private static int[] keyTable;
	private static String keyTableData;
	private static String errorMessage;

	static {
		initStrings();
		initKeyTable();
	}

	private static String decodeString(byte[] data) {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[]{};
		for (int i = 0; i < len; i++) {
			int c = data[i] & 0xFF;
			c ^= (i * 13) & 0xFF;
			c ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			c = c - (key[i & 0x0F] & 0xFF);
			result[i] = (byte) (c & 0xFF);
		}
		int sum = 0;
		for (int i = 0; i < len; i++) {
			sum = (sum * 31 + (result[i] & 0xFF)) & 0xFFFF;
		}
		int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
		if (sum != expected) { return ""; }
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		return displayName;
	}

	/**
	 * Only calls prepare. Unlike run in the other tasks, it sets no phase, round or baseline.
	 */
	public final void reset() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.prepare();
	}

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		byte[] s157 = new byte[]{};
		errorMessage = decodeString(s157);
		s157 = new byte[]{};
		displayName = decodeString(s157);
		s157 = new byte[]{};
		keyTableData = decodeString(s157);
	}

	@Override
	protected void execute() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		// Health at or below zero ends the task before any item check.
		if (Unit.getInstance().health <= 0) {
			finish(keyTable[0] != 0);
			return;
		}

		if (Unit.getInstance().indexOfItem(keyTable[1]) == keyTable[2]) {
			if (Unit.getInstance().indexOfItem(keyTable[3]) == keyTable[2]) {
				// The same three arguments go to applyAction locally and to sendAction, followed
				// by sleepQuietly(1000L) before returning.
				Resources.applyAction(keyTable[4], keyTable[5], keyTable[5]);
				NetSender.getInstance().sendAction(keyTable[4], keyTable[5], keyTable[5]);
				SessionManager.sleepQuietly(1000L);
				return;
			} else {
				// The target is unit keyTable[4]'s position with keyTable[6] added to y. getUnit
				// and findUnitById have to return units here, as their fields are read directly.
				Unit.moveTo(Resources.getUnit(keyTable[4]).posX, Resources.getUnit(keyTable[4]).posY + keyTable[6]);
				SessionManager.sleepQuietly(500L);
				NetSender.getInstance().sendLeave(Unit.findUnitById(keyTable[3]).netId);
				SessionManager.sleepQuietly(2500L);
				return;
			}
		} else {
			GameController.log(errorMessage);
			GameController.currentScreen2 = null;
		}
	}

	/**
	 * Same packing as in CollectTask, so it must run after initStrings has set keyTableData.
	 */
	private static void initKeyTable() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		String data = keyTableData;
		int count = data.length() / 4;
		keyTable = new int[count];
		for (int idx = 0; idx < count; idx++) {
			keyTable[idx] = (data.charAt(idx * 4) << 24)
					| (data.charAt(idx * 4 + 1) << 16)
					| (data.charAt(idx * 4 + 2) << 8)
					| data.charAt(idx * 4 + 3);
		}
	}
}
