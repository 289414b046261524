/*
 * Polls the stage and drives a three-state machine kept in the static firstPhase and secondPhase
 * flags. In the idle state it travels to the configured grid cell, stands on a found unit and
 * sends an alert naming the first teammate whose label SettingsForm2.containsItem accepts. In the
 * first phase it stands on a unit and sends a throttled request. In the second phase, once 59000
 * ms have passed at stage constants[1], it picks a listed teammate and sends selection and command
 * packets for Task2.currentUnit. Each instance keeps its own timestamps to limit how often each
 * packet goes out, while the phase flags are shared by all instances.
 */
package game17;

public final class PatrolController extends Task2 {
	private static boolean firstPhase;
	private static boolean secondPhase;

	@Override
	public final void reset() {
		super.reset();

		firstPhase = constants[0] != 0;
		secondPhase = constants[0] != 0;
	}

	private long lastRetreatTime;
	private long lastSeenTime;
	private long lastAlertTime;
	private long lastHitTime = 0L;
	private long lastPushTime;

	@Override
	protected final void update() {
		if (isFinished() == true) {
			if (Collision.stage != constants[1]) {
				setFinished(constants[2] != 0);
			}
		} else if (firstPhase == false && secondPhase == false) {
			// Reaching stage constants[3] from idle enters the first phase and starts the 30000 ms
			// timeout checked there.
			if (Collision.stage == constants[3]) {
				firstPhase = constants[2] != 0;
				secondPhase = constants[0] != 0;

				lastRetreatTime = System.currentTimeMillis();

				return;
			}

			if (Collision.stage == SettingsForm2.gridSize && Collision.profileId == SettingsForm2.regenRate) {
				Unit unit = Session.findUnit(constants[0]);

				if (unit != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
					// At most one alert goes out per update. It is sent only if 5000 ms have
					// passed since the last alert, and the loop stops at the first listed teammate
					// that gets one. If no teammate is listed, nothing is sent but the update
					// still returns.
					for (int i = constants[0]; i < Session.teammates.size(); i++) {
						Unit teammate = (Unit) Session.teammates.elementAt(i);

						if (SettingsForm2.containsItem(teammate.label) == true) {
							if (System.currentTimeMillis() - lastAlertTime >= 5000) {
								PacketSender.getInstance().sendShortStringB((short) constants[4], teammate.label);

								Clock.clearKeyFlags();

								lastAlertTime = System.currentTimeMillis();

								break;
							}
						}
					}

					return;
				} else if (unit != null) {
					Unit.moveTo(unit.posX, unit.posY);
				}

				AppMain.sleepFor(1000);
			} else if (Collision.stage == constants[1] || Collision.stage == constants[5] ||
					Collision.stage == constants[6]) {
				AppMain.sleepFor(1000);

				recover();
			} else {
				attemptMove(SettingsForm2.gridSize, SettingsForm2.regenRate, constants[7], constants[7]);
			}
		} else if (firstPhase == true && secondPhase == false) {
			// Stage constants[1] moves the first phase into the second phase and stamps
			// lastSeenTime, which starts the 59000 ms wait.
			if (Collision.stage == constants[1]) {
				firstPhase = constants[2] != 0;
				secondPhase = constants[2] != 0;

				lastSeenTime = System.currentTimeMillis();

				return;
			}

			if (Collision.stage == constants[3]) {
				Unit unit = Session.findUnit(constants[0]);

				if (unit != null && Unit.getInstance().posX == unit.posX && Unit.getInstance().posY == unit.posY) {
					// Works like the fight throttle but with a 3000 ms gap. Because the time is
					// stamped after the 3000 ms sleep, a send at t=0 allows the next one at about
					// t=6000.
					if (System.currentTimeMillis() - lastHitTime >= 3000L) {
						PacketSender.getInstance().sendShortStringB((short) constants[8], String.valueOf(SettingsForm2.delay));

						Clock.clearKeyFlags();

						AppMain.sleepFor(3000);

						lastHitTime = System.currentTimeMillis();
					}

					return;
				} else if (unit != null) {
					Unit.moveTo(unit.posX, unit.posY);
				}

				AppMain.sleepFor(1000);

				lastHitTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - lastRetreatTime > 30000) {
				firstPhase = constants[0] != 0;
				secondPhase = constants[0] != 0;
			}
		} else if (firstPhase == true && secondPhase == true) {
			// Leaving stage constants[1] returns the task to idle, restarts lastSeenTime and
			// pauses for 2000 ms.
			if (Collision.stage != constants[1]) {
				firstPhase = constants[0] != 0;
				secondPhase = constants[0] != 0;

				lastSeenTime = System.currentTimeMillis();

				AppMain.sleepFor(2000);
			} else {
				// Nothing happens until 59000 ms after lastSeenTime. This branch leaves
				// lastSeenTime unchanged unless it gives up, so every later update at the same
				// stage comes back here.
				if (System.currentTimeMillis() - lastSeenTime >= 59000) {
					Unit teammate = null;

					for (int i = constants[0]; i < Session.teammates.size(); i++) {
						Unit unit = (Unit) Session.teammates.elementAt(i);

						if (SettingsForm2.containsItem(unit.label) == true) {
							teammate = unit;

							break;
						}
					}

					// With no listed teammate the task keeps waiting, and it drops to idle once
					// more than 300000 ms have passed since lastSeenTime. For example, entering at
					// t=0, the search begins at t=59000 and gives up after t=300000.
					if (teammate == null) {
						if (System.currentTimeMillis() - lastSeenTime > 300000) {
							firstPhase = constants[0] != 0;
							secondPhase = constants[0] != 0;

							lastSeenTime = System.currentTimeMillis();

							AppMain.sleepFor(2000);
						}

						return;
					}

					if (Task2.currentUnit != null && teammate.health2 > 0) {
						Unit2 mob2 = Task2.currentUnit;

						Unit points = Unit.getInstance();

						// When isAlerted equals constants[4], only the flags and a map byte are
						// sent. Otherwise the selection is rebuilt around the teammate and sent
						// together with the flags.
						if (mob2.type.isAlerted == constants[4]) {
							PacketSender.getInstance().sendShortF(mob2.type.flags);

							PacketSender.getInstance().sendMapByte();
						} else {
							if (mob2.type.isAlerted == constants[2] || mob2.type.isAlerted == constants[8]) {
								// The teammate is moved at most once per 1500 ms, and only when it
								// is farther from the player than the unit's default size plus
								// constants[9].
								if (FixedTrig.abs(points.posX - teammate.posX) > mob2.defaultHeight + constants[9] ||
										FixedTrig.abs(points.posY - teammate.posY) > mob2.defaultWidth + constants[9]) {
									if (System.currentTimeMillis() - lastPushTime > 1500) {
										moveUnit(teammate, 50L);

										lastPushTime = System.currentTimeMillis();
									}
								}
							}

							// Both lists are cleared before the teammate is added, so the sent
							// selection contains exactly one unit and no pending units.
							Task2.pendingUnits.removeAllElements();

							Task2.selected.removeAllElements();

							Task2.selected.addElement(teammate);

							PacketSender.getInstance().sendShortF(mob2.type.flags);

							PacketSender.getInstance().sendSelection(Task2.pendingUnits, Task2.selected, constants[4]);
						}

						// The unit's timer restarts once durationMs plus 50 ms have passed. With
						// durationMs 1000, for instance, it re-stamps at 1050 ms and sets
						// flashing. Outside fullscreen it also calls initLevel with the Session
						// unit indexed by the flags.
						if (System.currentTimeMillis() - mob2.startMs >= mob2.durationMs + 50L) {
							mob2.startMs = System.currentTimeMillis();

							mob2.flashing = constants[2] != 0;

							if (StringTable.fullscreen == false) {
								points.initLevel(Session.units[mob2.type.flags], constants[0]);
							}
						}

						// lastUpdate is stamped only on passes where a current unit and a living
						// teammate were handled.
						lastUpdate = System.currentTimeMillis();
					}
				}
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
		initEncodedStrings();

		// The int table must be built before the phase flags are read from it.
		initIntTable();

		firstPhase = constants[0] != 0;
		secondPhase = constants[0] != 0;
	}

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

	private static void initEncodedStrings() {
		displayName = decodeBytes(new byte[0]);

		// After the two checksum bytes, 46 data bytes remain. The table length is the decoded char
		// count divided by four.
		byte[] b = new byte[48];
		int i = 0;
		b[i++] = (byte) 13;
		b[i++] = (byte) 135;
		b[i++] = (byte) 253;
		b[i++] = (byte) 199;
		b[i++] = (byte) 140;
		b[i++] = (byte) 246;
		b[i++] = (byte) 160;
		b[i++] = (byte) 228;
		b[i++] = (byte) 19;
		b[i++] = (byte) 194;
		b[i++] = (byte) 88;
		b[i++] = (byte) 24;
		b[i++] = (byte) 128;
		b[i++] = (byte) 95;
		b[i++] = (byte) 25;
		b[i++] = (byte) 185;
		b[i++] = (byte) 221;
		b[i++] = (byte) 87;
		b[i++] = (byte) 13;
		b[i++] = (byte) 21;
		b[i++] = (byte) 188;
		b[i++] = (byte) 166;
		b[i++] = (byte) 240;
		b[i++] = (byte) 33;
		b[i++] = (byte) 192;
		b[i++] = (byte) 242;
		b[i++] = (byte) 136;
		b[i++] = (byte) 201;
		b[i++] = (byte) 50;
		b[i++] = (byte) 20;
		b[i++] = (byte) 228;
		b[i++] = (byte) 184;
		b[i++] = (byte) 238;
		b[i++] = (byte) 228;
		b[i++] = (byte) 24;
		b[i++] = (byte) 102;
		b[i++] = (byte) 175;
		b[i++] = (byte) 149;
		b[i++] = (byte) 0;
		b[i++] = (byte) 179;
		b[i++] = (byte) 115;
		b[i++] = (byte) 157;
		b[i++] = (byte) 248;
		b[i++] = (byte) 185;
		b[i++] = (byte) 32;
		b[i++] = (byte) 157;
		b[i++] = (byte) 47;
		b[i] = (byte) 229;
		constantData = decodeBytes(b);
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

	private static String displayName;
}
