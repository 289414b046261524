/*
 * Runs on its own thread to gather matching units from Unit's body slots and send them out as the
 * owner's army. run picks the units whose info type equals ints[1] and stops with a notice when
 * fewer than ints[2] exist. Otherwise it moves ints[2] of them from the slots into a new army,
 * publishes the leader and the selection on World, and reports the move over the network. Any
 * exception ends in the decoded failure notice.
 */
package game4;

public final class UnitSpawner implements Runnable {

	private static int[] ints;
	private static int tag;
	/**
	 * Creature that becomes World.currentLeader and whose tier is reset after a spawn.
	 */
	private final Creature2 owner;
	private static String failureMessage;
	private static String intTable;

	static {
		initStrings();
		initInts();
	}

	UnitSpawner(Creature2 owner1) {
		owner = owner1;
	}

	// Decodes an encoded constant; returns "" when the trailing checksum does not match.
	private static String decodeString(byte[] encoded) {
		if (tag != tag)
			tag = 0;
		int len = encoded.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			int b = encoded[i] & 0xFF;
			b ^= (i * 13) & 0xFF;
			b ^= key[(i * 7 + 3) & 0x0F] & 0xFF;
			b = (b - (key[i & 0x0F] & 0xFF)) & 0xFF;
			decoded[i] = (byte) b;
		}
		int cs = 0;
		for (int i = 0; i < len; i++)
			cs = (cs * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
		int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (cs != expected)
			return "";
		try {
			return new String(decoded, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	// Unpacks the constant table, four chars per int.
	private static void initInts() {
		if (tag != tag)
			tag = 0;
		String s = intTable;
		int count = s.length() / 4;
		ints = new int[count];
		for (int i = 0; i < count; i++)
			ints[i] = (s.charAt(i * 4) << 24)
					| (s.charAt(i * 4 + 1) << 16)
					| (s.charAt(i * 4 + 2) << 8)
					| s.charAt(i * 4 + 3);
	}

	private static void initStrings() {
		if (tag != tag)
			tag = 0;
		failureMessage = decodeString(new byte[] {});
		intTable = decodeString(new byte[] {});
	}

	@Override
	public void run() {
		if (tag != tag)
			tag = 0;
		try {
			SynchronizedVector v = new SynchronizedVector();
			Creature2[] slots = Unit.getInstance().bodySlots;
			for (int i = ints[0]; i < slots.length; i++)
				if (slots[i] != null && slots[i].info.type == ints[1])
					v.addElement(slots[i]);
			if (v.size() < ints[2]) {
				GameScreen.showNotice(StringTable.notEnoughUnitsMessage);
				return;
			}
			// The army length ints[3] may exceed ints[2], and any unfilled positions stay null.
			Creature2[] army = new Creature2[ints[3]];
			for (int i = ints[0]; i < ints[2]; i++) {
				// Units are taken from the end of the collected list, and each is removed
				// afterwards so the next pick is the new last element. The unit's health value
				// serves as its slot index when the slot is cleared.
				Creature2 u = (Creature2) v.elementAt(v.size() - ints[4]);
				army[i] = u;
				slots[u.health] = null;
				v.removeElementAt(v.size() - ints[4]);
			}
			World.currentLeader = owner;
			World.selectedUnits = army;
			NetworkClient.getInstance().sendUnitMove(owner, army);
			owner.tier = ints[0];
			// The target's label is sent only when a target is set.
			if (Unit.getInstance().target != null)
				NetworkClient.getInstance().sendStringZero(
						Unit.getInstance().target.label, ints[0]);
			// Holds this thread for 2000 ms before run ends, and an interruption here also leads
			// to the failure notice.
			Thread.sleep(2000);
		} catch (Exception e) {
			GameScreen.showNotice(failureMessage);
		}
	}
}
