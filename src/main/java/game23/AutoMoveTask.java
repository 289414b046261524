/*
 * Moves the player to a place set in SettingsForm9 and holds it there. It walks to level mineCount
 * on one of two columns, steps to the tile (timeLimit, maxLives), and while on it sends selections
 * of nearby live units. syncTarget loads the destination after the base prepare. update first
 * compares a cost ratio with World.stageTimes. When that test passes, it sends a byte, logs
 * moveCommand and either hands GameLoop to pendingAction or removes itself. skipMove picks the
 * gridHeight or gridWidth column, and lastScanTime is shared by all instances to space out scans.
 */
package game23;

public class AutoMoveTask extends BaseTask {
	/**
	 * config is already filled by the static block before any instance field is set.
	 */
	private boolean skipMove = config[0] != 0;
	public static BaseTask pendingAction;

	private static int guard;

	private static String keyTableSource;

	private static String label;

	private static String moveCommand;

	private static int[] config;

	private static long lastScanTime;

	static {
		initStrings();
		initConfig();
		// Starting at zero lets the first scan run at once.
		lastScanTime = 0;
	}

	// Packs every four characters of the decoded table into one int.
	private static void initConfig() {
		if (guard != guard) {
			int copy = guard;
		}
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
		keyTableSource = decryptString(new byte[] { -21, 120, -127, 106, 19, -81, 62, 85, 29, -22, -13, 82, -69, 72,
				-55, 24, 59, -88, 113, -68, 35, -1, 110, 35, 0, -101, -28, 79, 116, -39, 58, -33, 75, -40, 33, -112,
				-24, -72 });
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

	public void syncTarget() {
		if (guard != guard) {
			int copy = guard;
		}
		super.prepare();
		t = SettingsForm9.gridHeight;
		s = SettingsForm9.mineCount;
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int copy = guard;
		}
		return label;
	}

	@Override
	protected void update() {
		if (guard != guard) {
			int copy = guard;
		}
		// rawCost is used when positive, else baseCost, scaled to a percentage of the stage time:
		// 30 against a stage time of 200 gives 15.
		long firstValue = Unit.getInstance().rawCost > 0 ? Unit.getInstance().rawCost : Unit.getInstance().baseCost;
		long startTime = firstValue * 100 / World.stageTimes[Unit.getInstance().stageIndex];
		// With a positive rawCost, the task ends once the absolute ratio is above 15; 16 ends it,
		// 15 does not.
		if ((Unit.getInstance().rawCost <= 0 || Math.abs(startTime) > 15)
				&& (Unit.getInstance().rawCost > 0 || Math.abs(startTime) < 0)) {
			PacketSender.getInstance().sendByteB(config[0]);
			GameLoop.log(moveCommand);
			// A pending action becomes the current connection and is cleared, so it runs once; the
			// change counter grows by config[1].
			if (pendingAction != null) {
				GameLoop.connection = pendingAction;
				GameLoop.changeCount += config[1];
				pendingAction = null;
			} else {
				GameLoop.popCurrent();
			}
		} else {
			// hitFlag above config[2], or skipMove already set, chooses the gridHeight column.
			// skipMove is then recomputed from the low bit of config[1] or config[0], depending on
			// whether hitFlag exceeds config[7].
			if (Unit.getInstance().hitFlag > config[2] || skipMove) {
				skipMove = (Unit.getInstance().hitFlag > config[7]) ? (config[1] & 1) != 0 : (config[0] & 1) != 0;
				if (isFrozen(Unit.getInstance())) {
					setPaused(config[1] != 0);
					return;
				}
				if (Map.currentLevel == SettingsForm9.mineCount && Map.profileId == SettingsForm9.gridHeight) {
					// On the right square but off the tile, config[5] is sent and the unit scrolls
					// to the stored tile. If either stored coordinate equals config[6], the
					// current position is saved as the tile instead. The tick then ends after 500
					// ms.
					if (Unit.getInstance().posX != SettingsForm9.timeLimit
							|| Unit.getInstance().posY != SettingsForm9.maxLives) {
						PacketSender.getInstance().sendByteB(config[5]);
						if (SettingsForm9.timeLimit != config[6] && SettingsForm9.maxLives != config[6]) {
							Unit.scrollTo(SettingsForm9.timeLimit, SettingsForm9.maxLives);
						} else {
							SettingsForm9.timeLimit = Unit.getInstance().posX;
							SettingsForm9.maxLives = Unit.getInstance().posY;
						}
						GameState.sleep(500L);
						return;
					} else {
						GameLoop.refreshIfDue();
						return;
					}
				} else {
					// Away from the square, both inner coordinates passed to startMove are
					// config[6].
					startMove(SettingsForm9.mineCount, SettingsForm9.gridHeight, config[6], config[6]);
					return;
				}
			} else {
				if (isFrozen(Unit.getInstance())) {
					setPaused(config[1] != 0);
					return;
				} else {
					if (Map.currentLevel == SettingsForm9.mineCount && Map.profileId == SettingsForm9.gridWidth) {
						if (Unit.getInstance().posX != SettingsForm9.timeLimit
								|| Unit.getInstance().posY != SettingsForm9.maxLives) {
							PacketSender.getInstance().sendByteB(config[5]);
							if (SettingsForm9.timeLimit != config[6] && SettingsForm9.maxLives != config[6]) {
								Unit.scrollTo(SettingsForm9.timeLimit, SettingsForm9.maxLives);
							} else {
								SettingsForm9.timeLimit = Unit.getInstance().posX;
								SettingsForm9.maxLives = Unit.getInstance().posY;
							}
							GameState.sleep(500L);
							return;
						} else {
							// Scans run at most once every 300 ms.
							if (System.currentTimeMillis() - lastScanTime >= 300) {
								SyncVector nearby = new SyncVector();
								for (int i = config[0]; i < World.units.size(); i++) {
									Unit u = (Unit) World.units.elementAt(i);
									// A unit qualifies when animState is positive and both axis
									// distances are within config[3]. Adding stops once the list
									// holds maxCount+1 units.
									if (u.animState > 0 && Math.abs(Unit.getInstance().posX - u.posX) <= config[3]
											&& Math.abs(Unit.getInstance().posY - u.posY) <= config[3]
											&& nearby.size() <= SearchDispatcher.maxCount) {
										nearby.addElement(u);
										if (u.animState > 0 && Math.abs(Unit.getInstance().posX - u.posX) <= config[3]
												&& Math.abs(Unit.getInstance().posY - u.posY) <= config[3]) {
											// The selection is sent with the list built so far
											// after each qualifying unit, and the scan time is
											// refreshed.
											PacketSender.getInstance().sendSelection(new SyncVector(), nearby, config[4]);
											lastScanTime = System.currentTimeMillis();
										}
									}
								}
							}
							// Every tick spent on the tile ends with a 100 ms sleep, whether or
							// not a scan ran.
							GameState.sleep(100L);
						}
					} else {
						startMove(SettingsForm9.mineCount, SettingsForm9.gridWidth, config[6], config[6]);
					}
				}
			}
		}
	}
}
