/*
 * Holds a task that returns to a saved spot and repeats an action there. captureOrigin stores the
 * current map, zone and coordinates as the target. update walks back with moveTo when flagGamma is
 * set and the map or zone differs; otherwise it starts action numbers[1] and waits for it, and it
 * finishes once checkUnit passes with flagGamma set. findRoute lets selectTarget choose only while
 * connected and while the current map has entries.
 */
package game23;

public class MoveState extends BaseTask {
	// Never assigned, so the checks on it are always false
	private static int guard;
	private static String numberData;
	private static int[] numbers;
	private static String label;

	static {
		// initStrings must run first, because initNumbers parses numberData.
		MoveState.initStrings();
		MoveState.initNumbers();
	}

	@Override
	public final String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		return label;
	}

	private static void initNumbers() {
		if (guard != guard) {
			int copy = guard;
		}
		String encodedString = numberData;
		int length = encodedString.length() / 4;
		numbers = new int[length];
		// Four chars make one number, most significant first
		for (int l = 0; l < length; l++) {
			numbers[l] = (encodedString.charAt(l * 4) << 24) | (encodedString.charAt(l * 4 + 1) << 16)
					| (encodedString.charAt(l * 4 + 2) << 8) | encodedString.charAt(l * 4 + 3);
		}
	}

	@Override
	protected final Creature findRoute(Unit unit, int value, int option, Unit other, boolean flag) {
		if (guard != guard) {
			int copy = guard;
		}
		// Skips selectTarget when disconnected or when the current map's entry list is empty.
		if (!GameLoop.connected || GameLoop.entryLists[Map.mapId].size() <= 0) {
			// Both paths return the creature at the unit's current position. Only the call to
			// selectTarget differs.
			return BaseTask.creatureAt(unit.posX, unit.posY);
		}
		selectTarget(option, flag);
		return BaseTask.creatureAt(unit.posX, unit.posY);
	}

	private static String decodeString(byte[] encodedData) {
		if (guard != guard) {
			int copy = guard;
		}
		int decodedLength = encodedData.length - 2;
		byte[] decodedData = new byte[decodedLength];
		byte[] k = {};

		for (int i = 0; i < decodedLength; i++) {
			// Each byte is XORed with (13*i)&255 and key[(3+7i)&15], minus key[i&15], and kept as
			// 8 bits.
			decodedData[i] = (byte) (((encodedData[i] & 255 ^ 13 * i & 255) ^ k[3 + 7 * i & 15] & 255) - (k[i & 15] & 255) & 255);
		}

		int hash = 0;
		for (int i2 = 0; i2 < decodedLength; ++i2) {
			hash = hash * 31 + (decodedData[i2] & 255) & 65535;
		}

		// Big-endian checksum from the last two bytes. A mismatch returns an empty string.
		int expectedHash = ((encodedData[decodedLength] & 255) << 8) | (encodedData[decodedLength + 1] & 255);
		if (hash != expectedHash) {
			return "";
		}

		try {
			return new String(decodedData, 0, decodedLength, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void update() {
		block10: {
			if (guard != guard) {
				int copy = guard;
			}
			if (!checkUnit(Unit.getInstance())) {
				// Without flagGamma the position is not checked, and the action starts wherever
				// the unit stands.
				if (Unit.flagGamma && (targetMap != Map.mapId || targetZone != Map.profileId)) {
					break block10;
				}
				int ready = checkFlags(Unit.debugMode, Unit.flagBeta, Unit.flagXi) ? 1 : 0;
				startAction(numbers[1], ready != 0);
				// Waits on the same action id that was just started.
				awaitAction(numbers[1]);
				return;
			}
			if (Unit.flagGamma) {
				finish(numbers[0] != 0);
			}
			return;
		}
		// Reached only through the break, using the coordinates saved by captureOrigin.
		moveTo(targetMap, targetZone, targetX, targetY);
	}

	public final void captureOrigin() {
		if (guard != guard) {
			int copy = guard;
		}
		// reset comes first, so the target fields written after it survive.
		super.reset();
		targetMap = Map.mapId;
		targetZone = Map.profileId;
		targetX = Unit.getInstance().posX;
		targetY = Unit.getInstance().posY;
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		label = MoveState.decodeString(new byte[] {});
		numberData = MoveState.decodeString(new byte[] {});
	}
}
