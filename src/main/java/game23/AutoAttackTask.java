/*
 * Keeps the unit in slot config[0] in combat: it finds or places that unit, walks to its position,
 * then fights while topping up two resources with items. refreshTarget and reset look up the slot.
 * When the slot is empty and the current level exists, update places the unit with
 * World.placeUnit, waits two seconds and reads the slot again. The row s comes from the unit's
 * height and unitLevel from its width. Once the unit's x reaches its y, update logs moveCommand
 * and removes itself from GameLoop.
 */
package game23;

public final class AutoAttackTask extends BaseTask {
	private ObjectSpec currentUnit;

	private static int guard;

	private static String keyTableSource;

	private static String label;

	private static String moveCommand;

	private int unitLevel;

	private static int[] config;

	static {
		initStrings();
		initConfig();
	}

	@Override
	public final String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		return label;
	}

	// Packs every four characters of the decoded table into one int.
	private static void initConfig() {
		if (guard != guard) {
			int copy = guard;
		}
		// Depends on initStrings having already run in the static block.
		String str = keyTableSource;
		int len = str.length() / 4;
		config = new int[len];
		for (int i = 0; i < len; i++) {
			config[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8)
					| str.charAt(i * 4 + 3);
		}
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		moveCommand = decryptString(new byte[] {});
		label = decryptString(new byte[] {});
		keyTableSource = decryptString(new byte[] {});
	}

	public final void refreshTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		super.prepare();
		currentUnit = Unit.findSlot(config[0]);
		if (currentUnit != null) {
			unitLevel = currentUnit.width;
			s = currentUnit.height;
			// The current column is kept only on the unit's level when profileId is a multiple of
			// config[1]; otherwise t becomes config[1]. With config[1] = 5, a profileId of 10 is
			// kept and 12 is replaced.
			if (Map.currentLevel == currentUnit.height && Map.profileId % config[1] == 0) {
				t = Map.profileId;
				return;
			}
		}
		t = config[1];
	}

	@Override
	public void reset() {
		if (guard != guard) {
			int copy = guard;
		}
		// currentUnit is refreshed from the slot before the base reset runs.
		currentUnit = Unit.findSlot(config[0]);
		super.reset();
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum, a mismatch yields "".
	static private String decryptString(byte[] data) {
		if (guard != guard) {
			int copy = guard;
		}
		int len = data.length - 2;
		byte[] result = new byte[len];
		byte[] key = new byte[] {};
		for (int i = 0; i < len; i++) {
			result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (result[i] & 255)) & 65535;
		}
		int stored = ((data[len] & 255) << 8) | (data[len + 1] & 255);
		if (checksum != stored) {
			return "";
		}
		try {
			return new String(result, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public final void update() {
		if (guard != guard) {
			int copy = guard;
		}
		if (currentUnit == null) {
			// If the current level is unknown to the map, the task first moves using config[0],
			// config[5] and config[6]; the unit is placed only once the level is known.
			if (!Map.hasLevel(Map.currentLevel)) {
				startMove(config[0], config[5], config[6], config[6]);
			} else {
				World.placeUnit(config[2], config[3], config[4]);
				GameState.waitFor(2000L);
				currentUnit = Unit.findSlot(config[0]);
				unitLevel = currentUnit.width;
				s = currentUnit.height;
				// Both paths return, so fighting starts only on a later update.
				if (Map.currentLevel == currentUnit.height && Map.profileId % config[1] == 0) {
					t = Map.profileId;
					return;
				}
				return;
			}
		}
		// A negative row removes this task from GameLoop.
		if (s < 0) {
			GameLoop.popCurrent();
		} else {
			if (isFrozen(Unit.getInstance())) {
				if (Unit.flagGamma) {
					setPaused(config[0] != 0);
					return;
				}
			} else {
				if (Map.currentLevel != s || Map.profileId != t) {
					startMove(s, t, v, w);
				} else {
					if (currentUnit != null && currentUnit.x >= currentUnit.y) {
						GameLoop.log(moveCommand);
						GameLoop.popCurrent();
					} else {
						handleUnit(unitLevel, config[7]);
						// Item config[9] is tried when cooldown3 falls below
						// attackDelay*limitValue/config[8]. For example, with attackDelay 200,
						// limitValue 30 and config[8] 100, the threshold is 60.
						if (Unit.getInstance().cooldown3 < Unit.getInstance().attackDelay * Unit.limitValue
								/ config[8]) {
							Unit.getInstance().tryUseItem(config[9]);
						}
						if (Unit.getInstance().animState < Unit.getInstance().level * Unit.counterValue / config[8]) {
							int currentTime = (int) (System.currentTimeMillis() / 1000);
							// The effect queue is scanned from index config[4]. An effect of type
							// config[10] with at least config[3] seconds left stops the use of
							// item config[11]. Remaining time is duration minus the seconds since
							// index: duration 60, index 1000 and now 1030 leave 30.
							for (int i = config[4]; i < Unit.getInstance().effectQueue.size(); i++) {
								SpriteFrame e = (SpriteFrame) Unit.getInstance().effectQueue.elementAt(i);
								if (e.frameSet.typeId == config[10]) {
									int remaining = e.duration - (currentTime - e.index);
									if (remaining >= config[3]) {
										return;
									}
								}
							}
							Unit.getInstance().tryUseItem(config[11]);
						}
					}
				}
			}
		}
	}
}
