/*
 * Holds a unit at one fixed spot and sends a leave for one unit after each rise in the count of
 * units of a given type, one step per execute call. run records the starting count and the pending
 * flag. execute compares later counts with that best and uses pending to carry a rise over to the
 * send step on a following call. The static block decodes strings first, then builds the constant
 * table from them.
 */
package game6;

public class FollowTask extends Task {
	private static boolean pending;
	private static int[] keyTable;
	private static String keyTableData;
	private static int bestScore;
	private static String failMessage;
	private static String displayName;
	private static int opaqueGuard;

	@Override
	protected void execute() {
		if (opaqueGuard != opaqueGuard) {
			int guardCopy = opaqueGuard;
		}
		if (Task.isBlocked()) {
			finish(keyTable[3] != 0);
			return;
		}
		if (phase == Game.activePhase) {

			// Reaching keyTable[4] units of type keyTable[2] ends the loop: it logs failMessage
			// and clears the second screen.
			if (Unit.countUnitsOfType(keyTable[2]) >= keyTable[4]) {
				GameController.log(failMessage);
				GameController.currentScreen2 = null;
			} else if (Unit.getInstance().posX != keyTable[5] || Unit.getInstance().posY != keyTable[6]) {
				Unit.moveTo(keyTable[5], keyTable[6]);
			} else {
				// The send comes before the count check, so a rise seen on this call is acted on
				// at a later call. After the send, pending is reloaded from keyTable[1].
				if (pending) {
					// findUnitById(keyTable[7]) has to return a unit here, because its netId is
					// read directly.
					NetSender.getInstance().sendLeave(Unit.findUnitById(keyTable[7]).netId);
					SessionManager.sleepQuietly(1000L);
					pending = keyTable[1] != 0;
				}
				if (Unit.countUnitsOfType(keyTable[2]) > bestScore) {
					bestScore = Unit.countUnitsOfType(keyTable[2]);
					// A rise above bestScore stores the new count and reloads pending from
					// keyTable[3], ready for the send branch above.
					pending = keyTable[3] != 0;
				}
			}
		} else {
			// Outside the active phase, the only action is to request phase keyTable[0].
			requestPhase(keyTable[0], keyTable[8], keyTable[8], keyTable[8]);
		}
	}

	/**
	 * Same four-characters-per-int packing as in CollectTask. A keyTableData shorter than four
	 * characters yields an empty table.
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

	/**
	 * Sets the baseline count and the pending flag that execute compares against, so it must run
	 * before the first execute.
	 */
	public void run() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.prepare();
		phase = keyTable[0];
		round = keyTable[1];
		bestScore = Unit.countUnitsOfType(keyTable[2]);
		pending = keyTable[3] != 0;
	}

	static {
		initStrings();
		initKeyTable();
	}

	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		return displayName;
	}

	/**
	 * Same decoder as in CollectTask. Input shorter than two bytes fails when the result array is
	 * sized, because len becomes negative.
	 */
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

	private static void initStrings() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		byte[] s157 = new byte[]{};
		failMessage = decodeString(s157);
		s157 = new byte[]{};
		displayName = decodeString(s157);
		s157 = new byte[]{};
		keyTableData = decodeString(s157);
	}
}
