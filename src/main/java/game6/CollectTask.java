/*
 * Drives a unit around a short list of waypoints and picks up matching bodies at each one, one
 * step per execute call. The static block decodes strings and builds the lookup table that every
 * constant here comes from, so it must finish before any instance is built. run sets the phase,
 * the round and a baseline count. execute then either requests the phase, moves toward the current
 * waypoint, or scans for bodies and moves on once the count of units of one type rises. The
 * waypoint index is static and shared by every instance, while the coordinate arrays belong to
 * each instance.
 */
package game6;

public class CollectTask extends Task {
	private static int opaqueGuard;
	private static String displayName;
	private int[] ids;
	private static int index;
	private int[] types;
	private static int[] keyTable;
	private static String keyTableData;
	private static int bestCount;
	private static String failMessage;
	static {
		// initStrings must come first because initKeyTable parses the keyTableData it decodes.
		initStrings();
		initKeyTable();
		// The waypoint cursor is set once per class load, not in run, so a new task carries on
		// from wherever the last one left it.
		index = keyTable[1];
	}

	private int[] xs;
	private int[] ys;

	public CollectTask() {
		// Each array has keyTable[0] slots, and only slots keyTable[1] and keyTable[3] are filled.
		// ids and types are compared with a body's posX and posY in collectNearby, so they hold
		// the expected body position for each waypoint.
		int[] xsArr = new int[keyTable[0]];
		xsArr[keyTable[1]] = keyTable[2];
		xsArr[keyTable[3]] = keyTable[4];
		xs = xsArr;
		int[] ysArr = new int[keyTable[0]];
		ysArr[keyTable[1]] = keyTable[5];
		ysArr[keyTable[3]] = keyTable[6];
		ys = ysArr;
		int[] idsArr = new int[keyTable[0]];
		idsArr[keyTable[1]] = keyTable[7];
		idsArr[keyTable[3]] = keyTable[8];
		ids = idsArr;
		int[] typesArr = new int[keyTable[0]];
		typesArr[keyTable[1]] = keyTable[5];
		typesArr[keyTable[3]] = keyTable[9];
		types = typesArr;
	}

	@Override
	public String toString() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		return displayName;
	}

	@Override
	protected void execute() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		if (Task.isBlocked()) {
			finish(keyTable[3] != 0);
			return;
		}
		if (phase == Game.activePhase) {
			// Reaching keyTable[12] units of type keyTable[11] stops the loop: it logs failMessage
			// and clears the second screen.
			if (Unit.countUnitsOfType(keyTable[11]) >= keyTable[12]) {
				GameController.log(failMessage);
				GameController.currentScreen2 = null;
			} else if (Unit.getInstance().posX != xs[index] || Unit.getInstance().posY != ys[index]) {
				Unit.moveTo(xs[index], ys[index]);
			} else {
				collectNearby();
				// The index moves on only when the count has grown past the best seen so far. A
				// scan that picks nothing up is therefore repeated from the same spot on the next
				// call.
				if (Unit.countUnitsOfType(keyTable[11]) > bestCount) {
					bestCount = Unit.countUnitsOfType(keyTable[11]);
					index += keyTable[3];
					// all waypoints visited: start over with the next round
					if (index >= xs.length) {
						index = keyTable[1];
						round += keyTable[3];
						// round wraps from anything past keyTable[13] back to keyTable[1] before
						// advance receives it.
						if (round > keyTable[13]) { round = keyTable[1]; }
						advance(round);
					}
				}
			}
		} else {
			requestPhase(keyTable[10], keyTable[14], keyTable[14], keyTable[14]);
		}
	}

	/**
	 * Reverses a per-byte mix: XOR with i*13, XOR with one key byte, subtract another key byte,
	 * keeping 8 bits. It then hashes the result (sum*31 + byte, kept to 16 bits) and compares it
	 * with the last two input bytes read big-endian. A mismatch or a failed UTF-8 decode returns
	 * the empty string.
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

	/**
	 * Matches inactive bodies of kind keyTable[11] lying exactly at (ids[index], types[index]).
	 * Each match becomes the carried body and sends a pickup with its typeId. The scan does not
	 * stop at a match, so every match sends a pickup and the last one stays carried.
	 */
	void collectNearby() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		int i = keyTable[1];
		while (i < Resources.bodies.size()) {
			Body p;
			if ((p = (Body) Resources.bodies.elementAt(i)) != null) {
				if (p.active) {

				} else if (p.descriptor.kind != keyTable[11]) {

				} else if (p.posX != ids[index]) {

				} else if (p.posY != types[index]) {

				} else {
					Unit.getInstance().carried = p;
					NetSender.getInstance().sendPickup(p.typeId);
				}
			}
			i++;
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

	/**
	 * Packs each four characters into one int, with the first character highest: character codes
	 * 0, 0, 1, 2 give 258. Characters after the last full group of four are dropped.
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
	 * Call before the first execute. The current count of type keyTable[11] becomes the baseline,
	 * so only later pickups move the index on.
	 */
	public void run() {
		if (opaqueGuard != opaqueGuard) { int guardCopy = opaqueGuard; }
		super.prepare();
		phase = keyTable[10];
		round = keyTable[1];
		bestCount = Unit.countUnitsOfType(keyTable[11]);
	}
}
