/*
 * A polling task that reads the current stage and profile from Collision on each update and walks
 * a three-state machine held in the static firstPhase and secondPhase flags. In the idle state it
 * travels to the configured grid cell, schedules an action, sends any queued actions and waits for
 * a target stage. In the first phase it stands on a unit found by Session and sends a throttled
 * request. In the second phase it waits until the stage changes. Every branch value comes from the
 * constants table built in the static initializer, so reset and update depend on that initializer
 * having run.
 */
package game17;

public final class FightController extends Task2 {
	public int queuedActions;
	public boolean active;

	private boolean gathered;

	private long lastSwitchTime;
	private long lastAttackTime = 0L;

	private static boolean firstPhase;
	private static boolean secondPhase;

	@Override
	public final void reset() {
		super.reset();

		// Both phase flags are static, so resetting one instance also changes the phase seen by
		// every other FightController.
		firstPhase = constants[0] != 0;
		secondPhase = constants[0] != 0;

		queuedActions = constants[1];

		active = constants[0] != 0;
		gathered = constants[0] != 0;
	}

	@Override
	protected final void update() {
		// A finished task clears its finished flag only once the stage differs from constants[2].
		// While the stage still matches and SettingsForm2.flagOn is set, it returns without doing
		// anything else.
		if (isFinished() == true) {
			if (Collision.stage != constants[2]) {
				setFinished(constants[3] != 0);
			} else {
				if (SettingsForm2.flagOn == true) {
					boolean isActive = active;

					return;
				}
			}
		} else if (firstPhase == false && secondPhase == false) {
			if (Collision.stage == constants[4]) {
				firstPhase = constants[3] != 0;
				secondPhase = constants[0] != 0;

				// lastSwitchTime starts the 30000 ms window checked in the first phase. If the
				// target stage is not reached within that window, both flags go back to idle.
				lastSwitchTime = System.currentTimeMillis();

				return;
			}

			// The gather and send steps run only at the configured cell, where the stage equals
			// gridSize and profileId equals regenRate. Anywhere else the task either recovers or
			// calls attemptMove toward that cell.
			if (Collision.stage == SettingsForm2.gridSize && Collision.profileId == SettingsForm2.regenRate) {
				if (gathered == false) {
					Session.scheduleAction(constants[7], constants[3], constants[0]);

					// gathered is set only when waitSignalE returns true, so a failed wait repeats
					// scheduleAction on the next update.
					if (SyncGate.waitSignalE() == true) {
						gathered = constants[3] != 0;

						AppMain.sleepFor(1000);
					}
				}

				// The whole count goes out in one request and is then reset from the table. A
				// count of 3 is therefore sent once, and nothing more is sent until something
				// raises the count above zero again.
				if (queuedActions > 0) {
					PacketSender.getInstance().sendIntRequestB(queuedActions);

					queuedActions = constants[1];

					return;
				}

			} else {

				if (Collision.stage == constants[2] || Collision.stage == constants[5] ||
						Collision.stage == constants[6]) {
					AppMain.sleepFor(1000);

					recover();
				} else {
					attemptMove(SettingsForm2.gridSize, SettingsForm2.regenRate, constants[1], constants[1]);
				}
			}

		} else if (firstPhase == true && secondPhase == false) {
			if (Collision.stage == constants[2]) {
				firstPhase = constants[3] != 0;
				secondPhase = constants[3] != 0;

				return;
			}

			if (Collision.stage == constants[4]) {
				Unit unit = Session.findUnit(constants[0]);

				// The player must match the found unit on both coordinates. Otherwise it moves
				// toward the unit, and the attack timer is re-stamped after the 1000 ms sleep,
				// which pushes the next send a full 2000 ms out.
				if (unit != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
					// lastAttackTime is stamped after the 3000 ms sleep, not before it. A send at
					// t=0 therefore allows the next one no earlier than about t=5000.
					if (System.currentTimeMillis() - lastAttackTime >= 2000L) {
						PacketSender.getInstance().sendShortStringB((short) constants[8], String.valueOf(SettingsForm2.delay));

						Clock.clearKeyFlags();

						AppMain.sleepFor(3000);

						lastAttackTime = System.currentTimeMillis();
					}

					return;
				} else if (unit != null) {
					Unit.moveTo(unit.posX, unit.posY);
				}

				AppMain.sleepFor(1000);

				lastAttackTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastSwitchTime > 30000) {
				firstPhase = constants[0] != 0;
				secondPhase = constants[0] != 0;
			}
		} else if (firstPhase == true && secondPhase == true) {
			// The second phase lasts until the stage moves away from constants[2]. It then returns
			// to idle and pauses for 1000 ms.
			if (Collision.stage != constants[2]) {
				firstPhase = constants[0] != 0;
				secondPhase = constants[0] != 0;

				AppMain.sleepFor(1000);
			}
		}
	}

	@Override
	public final String toString() {
		return displayName;
	}

	private static int[] constants;

	private static String constantData;

	static {
		// The strings must be decoded before the int table is unpacked, and the table must exist
		// before the phase flags are read from it.
		initEncodedStrings();

		initIntTable();

		firstPhase = constants[0] != 0;
		secondPhase = constants[0] != 0;
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, on mismatch "" is returned.
	private static String decodeBytes(byte[] raw) {
		// Each output byte mixes its index through i*13 with two key positions, i*7+3 and i, both
		// masked to 0..15. The checksum is a 16-bit rolling hash with multiplier 31, compared
		// against the last two bytes read big-endian.
		int len = raw.length - 2;
		byte[] decoded = new byte[len];
		byte[] key = new byte[16];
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

	private static void initEncodedStrings() {
		displayName = decodeBytes(new byte[0]);

		constantData = decodeBytes(new byte[0]);
	}

	// Unpacks four chars of the decoded constant string into each int.
	private static void initIntTable() {
		java.lang.String s = constantData;
		// Only whole groups of four chars are used and any trailing one to three chars are
		// dropped, so a 10-char string yields 2 ints. Each char is treated as one byte, and a char
		// above 0xFF would overlap its neighbour's bits.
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

	private static String displayName;
}
