/*
 * Runs one repeated step of a task that uses an item on a tracked entry and starts an action
 * toward a team member, or uses listed cell cards while free slots are short. configure records
 * the entry index, a phase, and the current map and zone as the target. update compares the live
 * map against that target and walks back when it differs, and it finishes once checkUnit passes
 * with flagGamma set. Static setup fills the strings first and then the number table parsed from
 * them.
 */
package game23;

public class AttackState extends BaseTask {
	private static String label;

	// Never assigned, so the checks on it are always false
	private static int guard;
	private static String numberData;
	private static int[] numbers;
	public static int teamId;
	private static String message;

	/**
	 * Set only by configure. update tests it against 0 and against numbers[1] in the same call, so
	 * a value matching both tests runs both branches.
	 */
	private int phase;
	/**
	 * Id checked with GameLoop.containsUnit. The rank of the entry found by GameLoop.findEntryById
	 * is what sendItemUse receives.
	 */
	private int unitIndex;

	static {
		// initStrings must run first, because initNumbers parses numberData, which initStrings
		// fills.
		AttackState.initStrings();
		AttackState.initNumbers();
		new SyncVector();
	}

	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int copy = guard;
		}
		// The last two input bytes hold a big-endian 16-bit checksum, and all bytes before them
		// are payload.
		int stringLen = data.length - 2;
		byte[] decodedBytes = new byte[stringLen];
		byte[] xorKey = {};

		// Decode bytes using XOR and subtraction
		for (int i = 0; i < stringLen; i++) {
			// Each byte is XORed with (13*i)&255 and with key[(3+7i)&15], then key[i&15] is
			// subtracted and the low 8 bits are kept. For example, i=2 uses mask 26, key[1] and
			// key[2].
			decodedBytes[i] = (byte) (((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (xorKey[(3 + i * 7) & 0xF] & 0xFF)) - (xorKey[i & 0xF] & 0xFF) & 0xFF);
		}

		// Simple checksum verification
		int checksum = 0;
		for (int j = 0; j < stringLen; j++) {
			// Rolling hash kept modulo 65536. Bytes 65 and 66 give 65 and then 65*31+66 = 2081.
			checksum = checksum * 31 + (decodedBytes[j] & 0xFF) & 0xFFFF;
		}

		// Verify checksum
		int expectedChecksum = ((data[stringLen] & 0xFF) << 8) | (data[stringLen + 1] & 0xFF);
		if (checksum != expectedChecksum) {
			// A mismatch yields an empty string instead of an exception.
			return "";
		}

		try {
			return new String(decodedBytes, 0, stringLen, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void update() {
		block8 : {
			if (guard != guard) {
				int copy = guard;
			}
			// While checkUnit fails, the task keeps working. Once it passes, flagGamma alone
			// decides whether finish is called.
			if (!checkUnit(Unit.getInstance())) {
				if (Unit.getInstance().customSprite && Unit.flagLambda) {
					stop();
					return;
				}
				// A different map or zone leaves the block and goes to moveTo toward the recorded
				// target.
				if (targetMap != Map.mapId || targetZone != Map.profileId)
					break block8;
				if (GameLoop.countFreeSlots() > numbers[2]) {
					if (phase == 0) {
						if (GameLoop.containsUnit(unitIndex)) {
							// With no follower yet, the item is used and the step waits 300 ms.
							// Once a follower exists, the action toward teamId starts instead.
							if (AttackState.findFollower() == null) {
								PacketSender.getInstance().sendItemUse(GameLoop.findEntryById(unitIndex).rank);
								GameState.sleep(300L);
							} else {
								int ready = checkFlags(Unit.debugMode, Unit.flagBeta, Unit.flagXi) ? 1 : 0;
								startAction(teamId, ready != 0);
							}
						} else {
							// If the tracked entry has disappeared, the message is logged and the
							// connection reference is cleared.
							GameLoop.log(message);
							GameLoop.connection = null;
						}
					}
					if (phase != numbers[1])
						return;
					if (GameLoop.containsUnit(unitIndex)) {
						PacketSender.getInstance().sendItemUse(GameLoop.findEntryById(unitIndex).rank);
						GameState.sleep(25L);
						return;
					}
					GameLoop.log(message);
					GameLoop.connection = null;
					return;
				}
				// When free slots do not exceed numbers[2], the step only uses pending listed
				// cards.
				if (AttackState.this.hasPendingUnits()) {
					AttackState.this.notifyUnits();
					GameState.sleep(200L);
				}
				return;
			}
			if (Unit.flagGamma) {
				finish(numbers[0] != 0);
			}
			return;
		}
		// Reached only through the break, with numbers[3] passed as both coordinates.
		moveTo(targetMap, targetZone, numbers[3], numbers[3]);
		return;
	}

	@Override
	public String toString() {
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
			// Characters 0,0,1,2 give (1<<8)|2 = 258. Integer division drops any characters past a
			// multiple of four.
			numbers[l] = (encodedString.charAt(l * 4) << 24) | (encodedString.charAt(l * 4 + 1) << 16)
					| (encodedString.charAt(l * 4 + 2) << 8) | encodedString.charAt(l * 4 + 3);
		}
	}

	boolean hasPendingUnits() {
		if (guard != guard) {
			int copy = guard;
		}
		Unit unit = Unit.getInstance();
		int n = numbers[0];
		// Scans from index numbers[0] and returns numbers[1]!=0 at the first non-null, non-fresh
		// card whose item is listed.
		while (n < unit.activeCells.length) {
			Card card;
			if ((card = unit.activeCells[n]) != null && !card.fresh
					&& TargetEvaluator.isListed(card.info.itemId)) {
				return numbers[1] != 0;
			}
			++n;
		}
		return numbers[0] != 0;
	}

	private static Creature findFollower() {
		if (guard != guard) {
			int copy = guard;
		}
		Creature result = null;
		int m = numbers[0];
		// result is overwritten on every match, so the last matching creature in list order wins,
		// and null is returned when none match.
		while (m < World.creatures.size()) {
			Creature candidate;
			if ((candidate = (Creature) World.creatures.elementAt(m)).state != 0 && candidate.state != numbers[1]
					&& candidate.index == teamId) {
				result = candidate;
			}
			++m;
		}
		return result;
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		message = AttackState.decodeString(new byte[] {});
		label = AttackState.decodeString(new byte[] {});
		numberData = AttackState.decodeString(new byte[] {});
	}

	void notifyUnits() {
		if (guard != guard) {
			int copy = guard;
		}
		Unit unit = Unit.getInstance();
		int n = numbers[0];
		while (n < unit.activeCells.length) {
			Card card;
			if ((card = unit.activeCells[n]) != null && !card.fresh
					&& TargetEvaluator.isListed(card.info.itemId) && Settings2.useCard(card.rank, card)) {
				GameState.sleep(50L);
			}
			++n;
		}
	}

	public void configure(int unitIndex, int n) {
		if (guard != guard) {
			int copy = guard;
		}
		// reset runs first, so the fields written after it are the ones that remain.
		super.reset();
		this.unitIndex = unitIndex;
		// The target is the map and zone current at configuration, so leaving them later makes
		// update walk back.
		targetMap = Map.mapId;
		targetZone = Map.profileId;
		this.phase = n;
	}
}
