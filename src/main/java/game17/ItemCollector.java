/*
 * Each update ends the task if isDoneFor reports the player done. Otherwise it moves the player to
 * within constants[2] of a unit found by Session and schedules work on Session's scheduler. When
 * free slots remain, it sends the energy value of each matching inventory item with a 10 ms gap,
 * then sleeps one second and clears StringTable.currentTask. The kind given to the constructor
 * chooses which items match, and a kind equal to constants[4] matches every non-null item.
 */
package game17;

public class ItemCollector extends Task2 {
	private int kind;

	public ItemCollector(int kind) {
		// reset runs before kind is stored, so reset cannot see the new kind.
		reset();

		this.kind = kind;
	}

	@Override
	public String toString() {
		return displayName;
	}

	@Override
	protected void update() {
		if (isDoneFor(Unit.getInstance()) == true) {
			setFinished(constants[0] != 0);

			return;
		}

		// The player moves only when either axis differs by more than constants[2]. The unit
		// lookup is repeated for every coordinate used here.
		if (Session.findUnit(constants[1]) != null && (Math.abs(Session.findUnit(constants[1]).posX - Unit.getInstance().posX) > constants[2] ||
				Math.abs(Session.findUnit(constants[1]).posY - Unit.getInstance().posY) > constants[2])) {
			Unit.moveTo(Session.findUnit(constants[1]).posX, Session.findUnit(constants[1]).posY);
		}

		Session.getScheduler().schedule(constants[3]);

		if (StringTable.countFreeSlots() > 0) {
			// Slots are scanned from index constants[0] to the end of the inventory, and null
			// slots are skipped.
			for (int i = constants[0]; i < Unit.getInstance().inventoryItems.length; i++) {
				Pet2 item = Unit.getInstance().inventoryItems[i];

				if (kind == constants[4]) {
					if (item != null) {
						PacketSender.getInstance().sendByteE(item.energy);

						AppMain.sleepFor(10L);
					}
				} else if (item != null && item.status.kind == kind) {
					PacketSender.getInstance().sendByteE(item.energy);

					AppMain.sleepFor(10L);
				}
			}
		}

		AppMain.sleepFor(1000L);

		// Every pass that does not end early clears currentTask after the one-second pause.
		StringTable.currentTask = null;
	}

	private static int[] constants;

	private static String constantData;

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned.
	private static String decodeBytes(byte[] raw) {
		int len = raw.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = {};
		for (int i = 0; i < len; i++) {
			decoded[i] = (byte) ((((raw[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = (hash * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		}

		if (hash != (((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF))) {
			return "";
		}

		try {
			return new java.lang.String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks four chars of the decoded constant string into each int.
	private static void initIntTable() {
		java.lang.String s = constantData;
		int num = s.length() / 4;
		constants = new int[num];
		for (int i = 0; i < num; i++) {
			int p = i * 4;
			constants[i] = (
					(s.charAt(p) << 24) |
							(s.charAt(p + 1) << 16) |
							(s.charAt(p + 2) << 8) |
							(s.charAt(p + 3)));
		}
	}

	private static void initEncodedStrings() {
		displayName = decodeBytes(new byte[0]);

		constantData = decodeBytes(new byte[0]);
	}

	private static String displayName;

	static {
		initEncodedStrings();

		initIntTable();
	}
}
