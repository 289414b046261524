/*
 * Walks the player to a stored row and column, then applies a chosen action to a target, and
 * labels itself with a sprite definition's name. setAction must be called first: it runs the base
 * task's prepare, then stores the action index, the destination and the inventory for that row.
 * The base task then drives update. update first checks the frozen state and several settings
 * branches that may hand control to GameLoop.processState. It then moves toward the destination
 * and, once there, picks and applies a target. The static strings and the integer table config are
 * set once, strings first, because the table is built from one of them.
 */
package game23;

public class ActionTask extends BaseTask {
	public int actionIndex;

	private static int guard;

	private static String targetPrefix;

	private static String idleSuffix;

	private static String keyTableSource;

	private static String emptyLabel;

	private static int[] config;

	static {
		// initConfig reads keyTableSource, which initStrings assigns, so this order must hold.
		initStrings();
		initConfig();
	}

	private static void initStrings() {
		if (guard != guard) {
			int copy = guard;
		}
		idleSuffix = decryptString(new byte[] {});
		targetPrefix = decryptString(new byte[] {});
		emptyLabel = decryptString(new byte[] {});
		keyTableSource = decryptString(new byte[] {});
	}

	// Packs every four characters of the decoded table into one int.
	private static void initConfig() {
		if (guard != guard) {
			int copy = guard;
		}
		String str = keyTableSource;
		// The integer division drops any characters left over after the last full group of four.
		int len = str.length() / 4;
		config = new int[len];
		for (int i = 0; i < len; i++) {
			// Each char fills eight bits in big-endian order; for example char codes 0, 0, 1, 2
			// give (1 << 8) | 2 = 258.
			config[i] = (str.charAt(i * 4) << 24) | (str.charAt(i * 4 + 1) << 16) | (str.charAt(i * 4 + 2) << 8)
					| str.charAt(i * 4 + 3);
		}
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
			// Each output byte is the input byte XORed with i*13 and with the key byte at
			// (i*7+3)&15, then reduced by the key byte at i&15, all modulo 256.
			result[i] = (byte) (((data[i] & 255) ^ ((i * 13) & 255) ^ (key[(i * 7 + 3) & 15] & 255))
					- (key[i & 15] & 255) & 255);
		}
		int checksum = 0;
		for (int i = 0; i < len; i++) {
			// The checksum is a base-31 rolling hash of the decoded bytes kept to 16 bits,
			// compared with the big-endian value in the last two input bytes.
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

	/**
	 * Runs the base task's prepare before storing the destination row in s, the column in t and
	 * the action index; the inventory is looked up by the row.
	 */
	public void setAction(int idx, int row, int col) {
		if (guard != guard) {
			int copy = guard;
		}
		super.prepare();
		s = row;
		t = col;
		actionIndex = idx;
		inventory = Map.loadInventory(row);
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		// The idle suffix goes on both forms of the label whenever GameLoop.autoReturn is set.
		String flag = GameLoop.autoReturn ? idleSuffix : "";
		// Index 0 and any index outside spriteDefs give the empty label, so the array is never
		// indexed out of range.
		if (actionIndex <= 0 || actionIndex >= Creature.spriteDefs.length) {
			return emptyLabel + flag;
		}
		return new StringBuilder(targetPrefix).append(Creature.spriteDefs[actionIndex].name).append(flag).toString();
	}

	@Override
	protected void update() {
		if (guard != guard) {
			int copy = guard;
		}
		// When frozen, the task pauses only if Unit.flagGamma is set; otherwise the tick ends with
		// nothing done.
		if (isFrozen(Unit.getInstance())) {
			if (Unit.flagGamma) {
				setPaused(config[0] != 0);
				return;
			}
		} else {
			if (SettingsForm6.showHints && !(GameLoop.connection instanceof CityScreen)) {
				// If both calendar fields match the stored row and column counts,
				// GameLoop.processState takes over and the tick ends.
				if (RegionHelper.getCalendarField(config[1]) == SettingsForm6.rowCount
						&& RegionHelper.getCalendarField(config[2]) == SettingsForm6.colCount) {
					GameLoop.processState(config[0] != 0);
					return;
				} else if (SettingsForm6.fullScreen
						|| RegionHelper.getCalendarField(config[1]) != SettingsForm6.rowCount + config[0]
						|| RegionHelper.getCalendarField(config[2]) != SettingsForm6.colCount
						|| RegionHelper.currentBandIndex() != config[3]) {
					// With autoSave on, an online RegionHelper hands off to processState.
					// Otherwise one item use is sent only when both calendar fields match delayMs
					// and retryCount and unit config[5] is present, followed by a 200 ms sleep. In
					// every other case the code falls through to the move logic.
					if (SettingsForm6.autoSave) {
						if (RegionHelper.online) {
							GameLoop.processState(config[0] != 0);
							return;
						}
						if (RegionHelper.getCalendarField(
								config[1]) != SettingsForm6.delayMs
								|| RegionHelper.getCalendarField(
										config[2]) != SettingsForm6.retryCount
								|| (!GameLoop.containsUnit(config[5]) || RegionHelper.online)) {
						} else {
							PacketSender.getInstance().sendItemUse(GameLoop.findEntryById(config[5]).itemId);
							GameState.sleep(200L);
						}
					}
				} else {
					// When none of the mismatch tests hold, the signal and range flags are set
					// before processState is called.
					RegionHelper.lowSignal = config[4] != 0;
					RegionHelper.rangeOk = config[0] != 0;
					GameLoop.processState(config[0] != 0);
					return;
				}
			}
			// With nothing pending, on the current level and a column still equal to config[6],
			// the column becomes the current profileId, so the present position is the
			// destination.
			if (!isPending() && s == Map.currentLevel && t == config[6]) {
				t = Map.profileId;
			}
			Settings2.refresh();
			if (Settings2.isLocked()) {
				return;
			}
			// Movement comes first: startMove runs whenever the current row or column differs from
			// the map position.
			if (currentRow() != Map.currentLevel || currentCol() != Map.profileId) {
				startMove(currentRow(), currentCol(), pendingS(), pendingT());
			} else {
				// The game pauses only when debugMode2 is on, active3 is off, a ready unit exists,
				// free slots are at most config[7] and the level is not blocked.
				if (Unit.debugMode2 == false || GameLoop.active3 == true || GameLoop.hasReadyUnit() == false
						|| GameLoop.countFreeSlots() > config[7] || Map.isBlocked(Map.currentLevel)) {
					// A changed loop with a leader present targets the leader and delays by
					// config[8] instead of choosing a target.
					if (GameLoop.hasChanged && findLeader() != null) {
						Unit.getInstance().target2 = findLeader();
						delayFor(config[8]);
					} else {
						Creature computedTarget = findTarget();
						if (computedTarget != null && AutoUseSettingsForm.shouldUseItem(computedTarget)) {
							computedTarget = null;
						}
						// The time spent applying the target always reaches GameState.onDelay, and
						// reaches onElapsed only on level config[9].
						long startTime = System.currentTimeMillis();
						if (!Logger3.isBusy()) {
							applyTarget(actionIndex, chooseTarget(Unit.debugMode, Unit.flagBeta, Unit.flagXi),
									computedTarget);
						}
						long elapsed = System.currentTimeMillis() - startTime;
						if (Map.currentLevel == config[9]) {
							GameState.onElapsed(elapsed);
						}
						GameState.onDelay(elapsed);
						// If tryHandle refuses this task, it is retried after config[8].
						if (!tryHandle(this)) {
							retry(config[8]);
						}
					}
				} else {
					pauseGame();
				}
			}
		}
	}
}
