/*
 * A bot task that, on each update, retreats when threatened (only if Unit.bodyFlag is set), or
 * first runs schedule checks. Those checks compare NearestStopFinder calendar fields with
 * OptionsScreen settings and may log state or whisper to an object. It then travels to its target
 * cell and, once there, calls huntTarget and reports the elapsed time to AppCore. The static
 * initializer decodes the strings before unpacking tuningValuesH from one of them. setTarget sets
 * the arena and target cell; toString builds a label from Actor.entries.
 */
package game12;

public class AutoHunt extends BotTask {
	/**
	 * Indexes Actor.entries for the label and is passed to huntTarget; values <= 0 or past the
	 * table's end use fallbackLabel.
	 */
	public int arenaIndex;
	private static String labelPrefix;
	private static String prefixText;
	private static String fallbackLabel;
	// Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
	private static String decodeStringH(byte[] data) {
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] salt = {};
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (((data[i] & 0xff ^ i * 13 & 0xff) ^ (salt[(i * 7 + 3) & 15] & 0xff)) - (salt[i & 15] & 0xff) & 0xff);
		}
		int chk = 0;
		for (int i = 0; i < len; i++) {
			// Same 16-bit rolling hash, checked against the two trailing bytes.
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
		prefixText = decodeStringH(new byte[] { });
		labelPrefix = decodeStringH(new byte[] { });
		fallbackLabel = decodeStringH(new byte[] { });
		packedIntSourceH = decodeStringH(new byte[] { });
	}
	// Unpacks four chars of the source string into each int
	private static void initTuningValuesH() {
		String source = packedIntSourceH;
		int length = source.length() / 4;
		tuningValuesH = new int[length];
		for (int i = 0; i < length; i++) {
			// Four chars per int, highest byte first; leftover chars beyond a multiple of four are
			// dropped.
			tuningValuesH[i] = (source.charAt(i * 4) << 24) | (source.charAt(i * 4 + 1) << 16) | (source.charAt(i * 4 + 2) << 8) | source.charAt(i * 4 + 3);
		}
	}
	/**
	 * These declarations have no initializer, so the values set in the static block above are
	 * kept.
	 */
	private static String packedIntSourceH;
	private static int[] tuningValuesH;
	static {
		initStrings();
		initTuningValuesH();
	}
	@Override
	protected void update() {
		if (isThreatened(Unit.getInstance())) {
			// When threatened without bodyFlag, this call does nothing.
			if (Unit.bodyFlag) {
				retreat(tuningValuesH[0] != 0);
				return;
			}
		} else {
			if (OptionsScreen.showHints && !(GameLoop.currentScreen instanceof BattleScreen)) {
				// If the fields selected by tuningValuesH[1] and [2] equal level and speed, it
				// logs state and stops for this call.
				if (NearestStopFinder.getCalendarField(tuningValuesH[1]) == OptionsScreen.level && NearestStopFinder.getCalendarField(tuningValuesH[2]) == OptionsScreen.speed) {
					GameLoop.logState(tuningValuesH[0] != 0);
					return;
				}
				// Applies only with autoSave off, the first field one offset (tuningValuesH[0])
				// past level, and the region index equal to tuningValuesH[3]; it sets the two
				// NearestStopFinder flags before logging.
				if (!OptionsScreen.autoSave && NearestStopFinder.getCalendarField(tuningValuesH[1]) == OptionsScreen.level + tuningValuesH[0] && NearestStopFinder.getCalendarField(tuningValuesH[2]) == OptionsScreen.speed && NearestStopFinder.getRegionIndex() == tuningValuesH[3]) {
					NearestStopFinder.active = tuningValuesH[4] != 0;
					NearestStopFinder.enabled = tuningValuesH[0] != 0;
					GameLoop.logState(tuningValuesH[0] != 0);
					return;
				}
				if (OptionsScreen.soundOn) {
					if (NearestStopFinder.paused) {
						GameLoop.logState(tuningValuesH[0] != 0);
						return;
					}
					// Whispers to the object of type tuningValuesH[5] when the fields match delay
					// and lives, then waits 200 ms and carries on hunting.
					if (NearestStopFinder.getCalendarField(tuningValuesH[1]) == OptionsScreen.delay && NearestStopFinder.getCalendarField(tuningValuesH[2]) == OptionsScreen.lives && GameLoop.hasObjectOfType(tuningValuesH[5])
							&& !NearestStopFinder.paused) {
						Dispatcher.getInstance().sendWhisper(GameLoop.findByMid(tuningValuesH[5]).name);
						AppCore.sleepFor(200);
					}
				}
			}
			// With no target, on the target depth, and targetWidth still equal to
			// tuningValuesH[6], the current width is adopted.
			if (!hasTarget() && this.targetDepth == World.currentDepth && targetWidth == tuningValuesH[6]) {
				targetWidth = World.currentWidth;
			}
			Combat.update();
			if (Combat.isFinished()) {
				return;
			}
			if (getDepth() == World.currentDepth && getWidth() == World.currentWidth) {
				// Swaps route when debugMode is on, allowAll is off, a strong unit exists, free
				// slots are at most tuningValuesH[7], and the depth is not special.
				if (Unit.debugMode && !GameLoop.allowAll && GameLoop.hasStrongUnit() && GameLoop.countFreeSlots() <= tuningValuesH[7] && !World.isSpecialDepth(World.currentDepth)) {
					BotTask.swapRoute();
					return;
				}
				if (GameLoop.followLeader && getLeader() != null) {
					Unit.getInstance().target = getLeader();
					pause(tuningValuesH[8]);
					return;
				}
				Actor nearest = nextTarget();
				// A target needing an alert is dropped, so huntTarget receives null.
				if (nearest != null && OptionsForm3.isAlertNeeded(nearest)) {
					nearest = null;
				}
				// When Logger3.isLimited is true, huntTarget is skipped and d is near zero.
				// onTimeout always gets d; onTimer only at depth tuningValuesH[9].
				long t = System.currentTimeMillis();
				if (!Logger3.isLimited()) {
					huntTarget(arenaIndex, resolveCell(Unit.anchorX, Unit.anchorY, Unit.anchorUsed), nearest);
				}
				long d = System.currentTimeMillis() - t;
				if (World.currentDepth == tuningValuesH[9]) {
					AppCore.onTimer(d);
				}
				AppCore.onTimeout(d);
				if (!isDone(this)) {
					delay(tuningValuesH[8]);
				}
				return;
			}
			// Not on the target cell yet, so it keeps travelling.
			moveTo(getDepth(), getWidth(), getRow(), getCol());
		}
	}
	@Override
	public String toString() {
		String suffix = GameLoop.autoBuy ? prefixText : "";
		if (arenaIndex <= 0 || arenaIndex >= Actor.entries.length) {
			return fallbackLabel + suffix;
		}
		return labelPrefix + Actor.entries[arenaIndex].name + suffix;
	}
	/**
	 * w becomes arenaIndex, d the depth and h the width; resetState runs first so these
	 * assignments survive it.
	 */
	public void setTarget(int w, int d, int h) {
		super.resetState();
		this.targetDepth = d;
		this.targetWidth = h;
		this.arenaIndex = w;
		buildings = World.rowAt(d);
	}
}
