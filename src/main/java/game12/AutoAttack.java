/*
 * A bot task whose update does one step per call. It divides a progress value from the player's
 * unit by a stage time from GameData to get a percentage. While that percentage passes, the task
 * either holds the unit on a set spot and attacks nearby live units on a 300 ms cooldown, or walks
 * it to another spot. Otherwise it logs a message and hands control to savedTask, or skips itself.
 * Tuning numbers are unpacked once in the static initializer and read by index; savedTask,
 * lastAttackTime and the SettingsForm6 spot fields are static state shared with other code.
 */
package game12;

public class AutoAttack extends BotTask {
	/**
	 * Seeded in the constructor and recomputed from facingDir in the second branch of update;
	 * while true, the attack branch is bypassed.
	 */
	private boolean retreating;
	/**
	 * Installed as GameLoop.currentScreen when this task ends, then cleared, so it is restored at
	 * most once.
	 */
	public static BotTask savedTask;
	private static String packedIntSource;
	private static String labelText;
	/**
	 * Static, so the 300 ms attack cooldown is shared by every instance; starting at 0 lets the
	 * first attack fire at once.
	 */
	private static long lastAttackTime;
	private static String resetMessage;
	private static int[] tuningValuesF;

	// Unpacks four chars of the source string into each int
	private static void initTuningValuesF() {
		String source = packedIntSource;
		int length = source.length() / 4;
		tuningValuesF = new int[length];
		for (int i = 0; i < length; i++) {
			// Each char fills one byte position by shifts of 24, 16, 8 and 0. Only chars up to
			// 0xFF keep their own byte. Integer division drops any trailing chars past a multiple
			// of four, so a 10-char source gives 2 ints.
			tuningValuesF[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}

	
	
	/**
	 * Targets the same depth and defaultHeight width pair that the second branch of update walks
	 * to.
	 */
	public void resetTarget() {
		super.resetState();
		targetWidth = SettingsForm6.defaultHeight;
		targetDepth = SettingsForm6.defaultDepth;
	}
	
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static String decodeStringF(byte[] data) {
		// The last two bytes are excluded here because they carry the expected checksum.
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] salt = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff) ^ (salt[(i * 7 + 3) & 15] & 0xff)) - (salt[i & 15] & 0xff) & 0xff);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			// Rolling hash chk = chk * 31 + byte, kept to 16 bits, compared with the big-endian
			// value of the two trailing bytes.
			chk = (chk * 31 + (out[i] & 0xff)) & 0xffff;
		}
		if (chk != (((data[len] & 0xff) << 8) | (data[len + 1] & 0xff)))
			return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static void initStrings() {
		resetMessage = decodeStringF(new byte[] { });
		labelText = decodeStringF(new byte[] { });
		packedIntSource = decodeStringF(new byte[] { (byte) 235, 120, (byte) 129, 106, 19, (byte) 175, 62, 85, 29, (byte) 234, (byte) 243, 82, (byte) 187, 72, (byte) 201, 24, 59, (byte) 168, 113, (byte) 188, 35, 
				(byte) 255, 110, 35, 0, (byte) 155, (byte) 228, 79, 116, (byte) 217, 58, (byte) 223, 75, (byte) 216, 33, (byte) 144, (byte) 232, (byte) 184 });
	}

	static {
		// Order matters: initTuningValuesF reads packedIntSource, which initStrings sets.
		initStrings();
		initTuningValuesF();
		lastAttackTime = 0;
	}

	public AutoAttack() {
		// The static initializer has already filled tuningValuesF, so index 0 is readable here; a
		// nonzero value starts the task in retreat mode.
		retreating = tuningValuesF[0] != 0;
	}

	@Override
	public String toString() {
		return labelText;
	}

	@Override
	protected void update() {
		// Uses ageEpoch when positive, else accumFrames.
		long progress = (Unit.getInstance().ageEpoch > 0 ? Unit.getInstance().ageEpoch : Unit.getInstance().accumFrames);
		long totalRange = GameData.stageTimes[Unit.getInstance().beamEnd];
		// Integer percent, e.g. progress 30 over range 200 gives 15, which still passes when
		// ageEpoch > 0. With ageEpoch <= 0 the abs >= 0 test always holds, so only the ageEpoch >
		// 0 case can reach the end branch.
		long pct = progress * 100 / totalRange;
		if (Unit.getInstance().ageEpoch > 0 && Math.abs(pct) <= 15 || Unit.getInstance().ageEpoch <= 0 && Math.abs(pct) >= 0) {
			if (Unit.getInstance().facingDir <= tuningValuesF[2] && !retreating) {
				if (isThreatened(Unit.getInstance())) {
					retreat(tuningValuesF[1] != 0);
					return;
				}
				// Reaches the default depth and width area first; the exact posX/posY spot is
				// handled after.
				if (World.currentDepth != SettingsForm6.defaultDepth || World.currentWidth != SettingsForm6.defaultWidth) {
					moveTo(SettingsForm6.defaultDepth, SettingsForm6.defaultWidth, tuningValuesF[6], tuningValuesF[6]);
					return;
				}
				if (Unit.getInstance().posX == SettingsForm6.defaultSpeed && Unit.getInstance().posY == SettingsForm6.defaultCount) {
					if (System.currentTimeMillis() - lastAttackTime >= 300) {
						UnitVector targets = new UnitVector();
						// Collects live units within tuningValuesF[3] on both axes. The size check
						// runs before the add, so with maxTargets 3 up to 4 units can be added.
						for (int i = tuningValuesF[0]; i < GameData.units.size(); i++) {
							Unit unit = (Unit) GameData.units.elementAt(i);
							if (unit.health > 0
									&& Math.abs(Unit.getInstance().posX - unit.posX) <= tuningValuesF[3]
									&& Math.abs(Unit.getInstance().posY - unit.posY) <= tuningValuesF[3] && targets.size() <= Constants.maxTargets) {
								targets.addElement(unit);
								if (unit.health > 0 && Math.abs(Unit.getInstance().posX - unit.posX) <= tuningValuesF[3]
										&& Math.abs(Unit.getInstance().posY - unit.posY) <= tuningValuesF[3]) {
									// Fires once per qualifying unit, each time with the list
									// built so far. The cooldown is only checked before the loop.
									Dispatcher.getInstance().sendAttack(new UnitVector(), targets, tuningValuesF[4]);
									lastAttackTime = System.currentTimeMillis();
								}
							}
						}
					}
					// Sleeps 100 ms whether or not an attack was sent.
					AppCore.sleepFor(100);
					return;
				}
				Dispatcher.getInstance().sendWithdrawGold(tuningValuesF[5]);
				// A spot coordinate equal to tuningValuesF[6] means no spot is set yet, so the
				// current position is captured; otherwise the unit steps toward the spot.
				if (SettingsForm6.defaultSpeed == tuningValuesF[6] || SettingsForm6.defaultCount == tuningValuesF[6]) {
					SettingsForm6.defaultSpeed = Unit.getInstance().posX;
					SettingsForm6.defaultCount = Unit.getInstance().posY;
				} else {
					Unit.moveToward(SettingsForm6.defaultSpeed, SettingsForm6.defaultCount);
				}
				AppCore.sleepFor(500);
				return;
			}
			// Above tuningValuesF[7] the flag takes the low bit of tuningValuesF[1], otherwise the
			// low bit of tuningValuesF[0].
			retreating = (Unit.getInstance().facingDir > tuningValuesF[7]) ? ((tuningValuesF[1] & 1) != 0) : ((tuningValuesF[0] & 1) != 0);
			if (isThreatened(Unit.getInstance())) {
				retreat(tuningValuesF[1] != 0);
				return;
			}
			// This branch uses defaultHeight as the width, matching resetTarget, while the attack
			// branch uses defaultWidth.
			if (World.currentDepth != SettingsForm6.defaultDepth || World.currentWidth != SettingsForm6.defaultHeight) {
				moveTo(SettingsForm6.defaultDepth, SettingsForm6.defaultHeight, tuningValuesF[6], tuningValuesF[6]);
				return;
			}
			if (Unit.getInstance().posX == SettingsForm6.defaultSpeed && Unit.getInstance().posY == SettingsForm6.defaultCount) {
				// Already on the spot, so it only marks the loop dirty and waits for the next
				// call.
				GameLoop.dirty();
				return;
			}
			Dispatcher.getInstance().sendWithdrawGold(tuningValuesF[5]);
			if (SettingsForm6.defaultSpeed == tuningValuesF[6] || SettingsForm6.defaultCount == tuningValuesF[6]) {
				SettingsForm6.defaultSpeed = Unit.getInstance().posX;
				SettingsForm6.defaultCount = Unit.getInstance().posY;
			} else {
				Unit.moveToward(SettingsForm6.defaultSpeed, SettingsForm6.defaultCount);
			}
			AppCore.sleepFor(500);
			return;
		}
		Dispatcher.getInstance().sendWithdrawGold(tuningValuesF[0]);
		GameLoop.log(resetMessage);
		if (savedTask != null) {
			GameLoop.currentScreen = savedTask;
			// actorCount grows by tuningValuesF[1] each time a saved task is restored.
			GameLoop.actorCount += tuningValuesF[1];
			savedTask = null;
			return;
		}
		GameLoop.skipCurrent();
	}
}
