/*
 * A bot task that looks up a marker by id tuningValuesG[0], takes its width as markerWidth and its
 * height as the target depth, and travels there. On arrival it holds position and calls
 * hasUnitOfType when baseFrame or health drops below fractions set by tuning values. It ends with
 * a log once the marker's x is no longer below its y. With no marker it spawns one and rechecks
 * after a wait, or moves toward another location. The static initializer decodes the strings
 * before unpacking tuningValuesG from one of them.
 */
package game12;

public final class TargetTracker extends BotTask {
	private MarkerInfo currentTarget;
	private int markerWidth;
	private static String packedIntSourceG;
	private static String labelTextG;
	private static int[] tuningValuesG;
	private static String resetMessageG;
	@Override
	public final String toString() {
		return labelTextG;
	}
	// Unpacks four chars of the source string into each int
	private static void initTuningValuesG() {
		String source = packedIntSourceG;
		int length = source.length() / 4;
		tuningValuesG = new int[length];
		for (int i = 0; i < length; i++) {
			tuningValuesG[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}
	private static void initStrings() {
		resetMessageG = decodeStringG(new byte[] { });
		labelTextG = decodeStringG(new byte[] { });
		packedIntSourceG = decodeStringG(new byte[] { });
	}
	public final void syncTarget() {
		super.resetState();
		currentTarget = Unit.findById(tuningValuesG[0]);
		if (currentTarget != null) {
			markerWidth = currentTarget.width;
			targetDepth = currentTarget.height;
			// The current width is kept only on the marker's depth and when it is a multiple of
			// tuningValuesG[1]; if that were 10, width 30 is kept and width 35 becomes 10.
			if (World.currentDepth != currentTarget.height || World.currentWidth % tuningValuesG[1] != 0) {
				targetWidth = tuningValuesG[1];
				return;
			}
			targetWidth = World.currentWidth;
		} else {
			targetWidth = tuningValuesG[1];
		}
	}
	@Override
	public void onEnter() {
		// Refreshes the marker before the base class's entry logic runs.
		currentTarget = Unit.findById(tuningValuesG[0]);
		super.onEnter();
	}
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static String decodeStringG(byte[] data) {
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] salt = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff) ^ (salt[(i * 7 + 3) & 15] & 0xff)) - (salt[i & 15] & 0xff) & 0xff);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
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
	static {
		initStrings();
		initTuningValuesG();
	}
	@Override
	public final void update() {
		if (currentTarget == null) {
			if (World.hasDepth(World.currentDepth)) {
				// Spawns, blocks 2000 ms, then retries the lookup; this call returns whether or
				// not the marker was found.
				GameData.spawnAt(tuningValuesG[2], tuningValuesG[3], tuningValuesG[4]);
				AppCore.waitOn(2000);
				currentTarget = Unit.findById(tuningValuesG[0]);
				if (currentTarget == null) {
					return;
				}
				markerWidth = currentTarget.width;
				targetDepth = currentTarget.height;
				if (World.currentDepth == currentTarget.height && World.currentWidth % tuningValuesG[1] == 0) {
					targetWidth = World.currentWidth;
					return;
				}
				return;
			} else {
				// After moveTo, control falls through to the checks below with currentTarget still
				// null.
				moveTo(tuningValuesG[0], tuningValuesG[5], tuningValuesG[6], tuningValuesG[6]);
			}
		}
		// A negative target depth ends the task.
		if (targetDepth < 0) {
			GameLoop.skipCurrent();
			return;
		}
		if (BotTask.isThreatened(Unit.getInstance())) {
			if (Unit.bodyFlag) {
				BotTask.retreat(tuningValuesG[0] != 0);
				return;
			}
		} else {
			if (World.currentDepth != targetDepth || World.currentWidth != targetWidth) {
				moveTo(targetDepth, targetWidth, targetRow, targetCol);
				return;
			}
			if (currentTarget == null || currentTarget.x < currentTarget.y) {
				holdAt(markerWidth, tuningValuesG[7]);
				// tuningValuesG[8] is the divisor; if it were 100, this compares baseFrame with
				// cbBudget percent of bagGold.
				if (Unit.getInstance().baseFrame < Unit.getInstance().bagGold * Unit.cbBudget / tuningValuesG[8]) {
					Unit.getInstance().hasUnitOfType(tuningValuesG[9]);
				}
				if (Unit.getInstance().health < Unit.getInstance().maxHealth * Unit.caCount / tuningValuesG[8]) {
					int now = (int) (System.currentTimeMillis() / 1000);
					// Times are in seconds; a matching attacker cell whose remaining delay (delay
					// minus seconds since cell.x) is still at least tuningValuesG[3] skips the
					// health call.
					for (int i = tuningValuesG[4]; i < Unit.getInstance().attackers.size(); i++) {
						Cell cell = (Cell) Unit.getInstance().attackers.elementAt(i);
						if (cell.sprite.y == tuningValuesG[10] && cell.delay - (now - cell.x) >= tuningValuesG[3])
							return;
					}
					Unit.getInstance().hasUnitOfType(tuningValuesG[11]);
				}
				return;
			}
			// Reached only when the marker exists and x >= y; the task logs and ends.
			GameLoop.log(resetMessageG);
			GameLoop.skipCurrent();
			return;
		}
	}
}
