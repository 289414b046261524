/*
 * Walks a unit through a scripted sequence keyed by unit.stage and unit.task.step. Every index,
 * map id and packet argument comes from the numbers table, which is decoded when the class loads.
 * Each update() first checks isLimitReached, which shows an alert and clears
 * GameLoop.currentScreen. If that is not hit, update() finishes when the unit is blocked; with no
 * task, or when the task is near its end, it travels to the mob's map and opens the mob's menu;
 * otherwise it hands off to handleState. initStrings must run before initNumbers, because the
 * latter parses packedNumbers.
 */
package game18;

public class StateMachine extends BaseTask {

	// Never changes, so the self-comparisons on it are always false.
	private static int guard;

	private static String targetToken;
	private static String alertMessage;
	private static String label;
	private static String packedNumbers;

	private static int[] numbers;

	static {
		initStrings();
		initNumbers();
	}

	public StateMachine() {
		// BaseTask.init runs at construction; no other method in this class calls it.
		super.init();
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int value = guard;
		}
		return label;
	}

	private static void initStrings() {
		if (guard != guard) {
			int value = guard;
		}
		targetToken = decodeBytes(new byte[] {});
		alertMessage = decodeBytes(new byte[] {});
		label = decodeBytes(new byte[] {});
		packedNumbers = decodeBytes(new byte[] {});
	}

	@Override
	protected void update() {
		if (guard != guard) {
			int value = guard;
		}
		Unit unit;
		// The unit is fetched once here and reused by every branch below.
		if (isLimitReached(unit = Unit.getInstance())) {
			GameLoop.showAlert(alertMessage);
			// The alert is shown first, and then the current screen is cleared.
			GameLoop.currentScreen = null;
		} else {
			// The mob's map and id are read fresh from Game on every update.
			byte mobMap = Game.getMobMap();
			byte mobId = Game.getMobId();
			if (isBlocked(unit)) {
				finish(numbers[2] != 0);
			} else {
				if (unit.task == null) {
					if (Config7.mapId != mobMap) {
						// While the unit is off the mob's map, each update only moves it; the menu
						// opens on a later update once the maps match.
						moveTo(mobMap, numbers[17], numbers[3], numbers[3]);
					} else {
						Game.openMenu(mobId, numbers[2], numbers[2]);
						PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
						ThreadPauser.waitSetCL();
						// After the menu packet, targetProfileId is set from the table.
						targetProfileId = numbers[3];
					}

				} else if (unit.task.step >= unit.task.steps.length - numbers[1]) {
					if (Config7.mapId != mobMap) {
						moveTo(mobMap, numbers[17], numbers[3], numbers[3]);
					} else {
						Game.openMenu(mobId, numbers[2], numbers[2]);
						PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
						ThreadPauser.waitSetCL();
						targetProfileId = numbers[3];
					}
				} else {
					handleState(unit, mobMap, mobId);
				}
			}
		}
	}

	// Unpacks four chars of the packed string into each int.
	private static void initNumbers() {
		if (guard != guard) {
			int value = guard;
		}
		String packed = packedNumbers;
		int count = packed.length() / 4;
		numbers = new int[count];

		for (int index = 0; index < count; ++index) {
			numbers[index] = packed.charAt(index * 4) << 24 | packed.charAt(index * 4 + 1) << 16 | packed.charAt(index * 4 + 2) << 8
					| packed.charAt(index * 4 + 3);
		}

	}

	public boolean isLimitReached(Unit unit) {
		if (guard != guard) {
			int value = guard;
		}
		// The threshold numbers[0] only chooses which table entry gives the answer, so each side
		// of it has a fixed result.
		return unit.stage >= numbers[0] ? numbers[1] != 0 : numbers[2] != 0;
	}

	public void handleState(Unit unit, int mobMap, byte mobId) {
		if (guard != guard) {
			int value = guard;
		}

		// Stages 0 to 8 have scripts. Any other stage falls to the empty default and does nothing,
		// and case 8 also runs on into that default.
		switch (unit.stage) {
		case 0: {
			MobInfo info = Mob.infos[mobId];

			// Rows are scanned from numbers[2], comparing column numbers[2] with targetToken; only
			// the first matching row's menu is opened.
			for (int row = numbers[2]; row < info.tables.length; ++row) {
				if (info.tables[row][numbers[2]].equals(targetToken)) {
					Game.openMenu(mobId, row, numbers[2]);
					ThreadPauser.waitSetCL();
					break;
				}
			}
			break;
		}
		case 1: {
			// Each listed step value sends one three-byte packet and then waits. Any step value
			// that is not listed does nothing until the step changes.
			if (unit.task.step == 0) {
				Game.openMenu(mobId, numbers[2], numbers[2]);
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[1]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[4]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[5]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[6]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
				ThreadPauser.waitSetCL();
			}
			break;
		}
		case 2: {
			if (unit.task.step == 0) {
				// The first creature whose template typeId equals numbers[7] has its count sent.
				// The wait runs even when no creature matches.
				for (int slot = numbers[2]; slot < unit.creatures.length; ++slot) {
					Creature creature = unit.creatures[slot];
					if (creature != null && creature.template.typeId == numbers[7]) {
						PacketSender.getInstance().sendSlotByte(creature.count);
						break;
					}
				}

				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[1]) {
				// At the required map the code sets a target and interacts; otherwise it moves,
				// and the interaction happens on a later update after arrival.
				if (Config7.mapId == numbers[8]) {
					setTarget(numbers[3]);
					interact(numbers[2], numbers[1]);
				} else {
					moveTo(numbers[8], numbers[3], numbers[3], numbers[3]);
				}
			}
			break;
		}
		case 3: {
			if (unit.task.step == 0) {
				// The code pauses two seconds, then opens the menu for numbers[6] rather than
				// mobId.
				AppSession.sleep(2000L);
				Game.openMenu(numbers[6], numbers[2], numbers[2]);
				PacketSender.getInstance().sendIntPairC(numbers[0], numbers[2], numbers[5]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[1]) {
				for (int slot = numbers[2]; slot < unit.creatures.length; ++slot) {
					Creature creature = unit.creatures[slot];
					if (creature != null && creature.template.typeId == numbers[9]) {
						PacketSender.getInstance().sendSlotByte(creature.count);
						break;
					}
				}

				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[4]) {
				// Steps numbers[4] and numbers[5] share one map and differ only in the first
				// interact argument.
				if (Config7.mapId == numbers[9]) {
					setTarget(numbers[3]);
					interact(numbers[1], numbers[1]);
				} else {
					moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[5]) {
				if (Config7.mapId == numbers[9]) {
					setTarget(numbers[3]);
					interact(numbers[4], numbers[1]);
				} else {
					moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
				}
			}
			break;
		}
		case 4: {
			if (unit.task.step == 0) {
				if (Config7.mapId == numbers[10]) {
					setTarget(numbers[3]);
					interact(numbers[3], numbers[1]);
				} else {
					moveTo(numbers[10], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[1]) {
				if (Config7.mapId == numbers[10]) {
					// The later steps set a table-chosen target instead of numbers[3] before they
					// interact.
					setTarget(numbers[11]);
					interact(numbers[5], numbers[1]);
				} else {
					moveTo(numbers[10], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[4]) {
				if (Config7.mapId == numbers[9]) {
					setTarget(numbers[12]);
					interact(numbers[6], numbers[1]);
				} else {
					moveTo(numbers[9], numbers[3], numbers[3], numbers[3]);
				}
			}
			break;
		}
		case 5: {
			if (unit.task.step == 0) {
				if (Config7.mapId == numbers[13]) {
					setTarget(numbers[3]);
					interact(numbers[5], numbers[1]);
				} else {
					moveTo(numbers[13], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[1]) {
				if (Config7.mapId == numbers[13]) {
					setTarget(numbers[14]);
					interact(numbers[15], numbers[1]);
				} else {
					moveTo(numbers[13], numbers[3], numbers[3], numbers[3]);
				}
			}
			break;
		}
		case 6: {
			if (unit.task.step == 0) {
				if (Config7.mapId == numbers[16]) {
					setTarget(numbers[3]);
					interact(numbers[3], numbers[1]);
				} else {
					moveTo(numbers[16], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[1]) {
				// Each step moves toward a different map with profile numbers[17] and then pauses
				// half a second, so repeated updates retry the move.
				moveTo(numbers[4], numbers[17], numbers[3], numbers[3]);
				AppSession.sleep(500L);
			} else if (unit.task.step == numbers[4]) {
				moveTo(numbers[18], numbers[17], numbers[3], numbers[3]);
				AppSession.sleep(500L);
			} else if (unit.task.step == numbers[5]) {
				moveTo(numbers[16], numbers[17], numbers[3], numbers[3]);
				AppSession.sleep(500L);
			}
			break;
		}
		case 7: {
			if (unit.task.step == 0) {
				if (Config7.mapId == numbers[18]) {
					setTarget(numbers[3]);
					interact(numbers[3], numbers[1]);
				} else {
					moveTo(numbers[18], numbers[3], numbers[3], numbers[3]);
				}
			} else if (unit.task.step == numbers[1]) {
				// Unlike the arrival checks elsewhere, this branch calls moveTo and then opens the
				// menu in the same call, without checking Config7.mapId first.
				moveTo(mobMap, numbers[17], numbers[3], numbers[3]);
				Game.openMenu(mobId, numbers[2], numbers[2]);
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[4]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[5]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[6]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[19]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[20]) {
				Game.openMenu(mobId, numbers[2], numbers[2]);
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[21]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[22]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[0]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[23]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[24]) {
				Game.openMenu(mobId, numbers[2], numbers[2]);
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[2], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[25]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[26]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[27]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[4], numbers[3]);
				ThreadPauser.waitSetCL();
			} else if (unit.task.step == numbers[28]) {
				PacketSender.getInstance().sendThreeBytes(mobId, numbers[1], numbers[3]);
				ThreadPauser.waitSetCL();
			}
			break;
		}
		case 8: {
			if (unit.task.step == 0) {
				if (Config7.mapId == numbers[16]) {
					setTarget(numbers[3]);
					interact(numbers[3], numbers[1]);
				} else {
					moveTo(numbers[16], numbers[3], numbers[3], numbers[3]);
				}
			} else {
				// Every nonzero step moves to the mob, selects it, then opens the first menu row
				// matching targetToken, as in stage 0, with an extra one-second pause.
				moveTo(mobMap, numbers[17], numbers[3], numbers[3]);
				Game.selectMob(mobId);
				MobInfo info = Mob.infos[mobId];

				for (int row = numbers[2]; row < info.tables.length; ++row) {
					if (info.tables[row][numbers[2]].equals(targetToken)) {
						Game.openMenu(mobId, row, numbers[2]);
						ThreadPauser.waitSetCL();
						AppSession.sleep(1000L);
						break;
					}
				}
			}
		}
		default: {
		}
		}

	}

	// Decodes an obfuscated string; yields an empty string when the trailing checksum does not match.
	private static String decodeBytes(byte[] data) {
		if (guard != guard) {
			int value = guard;
		}
		// The decoding matches ResetTask.decodeText: the two trailing bytes are a big-endian
		// checksum that the decoded bytes must match.
		byte[] decoded = new byte[data.length - 2];
		byte[] key = new byte[] {};

		for (int index = 0; index < decoded.length; ++index) {
			decoded[index] = (byte) ((data[index] & 255 ^ index * 0xd & 255 ^ key[index * 7 + 3 & 15] & 255) - (key[index & 15] & 255) & 255);
		}

		int checksum = 0;

		int expected;
		for (expected = 0; expected < decoded.length; ++expected) {
			// The 31-based hash is masked to 16 bits, so it always fits the two stored checksum
			// bytes.
			checksum = checksum * 0x1f + (decoded[expected] & 255) & '\uffff';
		}

		expected = (data[decoded.length] & 255) << 8 | data[decoded.length + 1] & 255;
		if (checksum != expected) {
			// A checksum mismatch returns an empty string, and so does a decoding exception.
			return "";
		} else {
			try {
				return new String(decoded, 0, decoded.length, "UTF-8");
			} catch (Exception e) {
				return "";
			}
		}
	}
}
