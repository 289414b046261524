/*
 * Walks the player to a saved level, profile and point held in SettingsForm8, one step per perform
 * call. The task finishes when isDone holds, navigates while the level or profile differs, and
 * otherwise scrolls toward the saved point. If a saved coordinate equals constants[1], it adopts
 * the current position as the saved point instead.
 */
package game7;

public class MoveTask extends BaseTask {

	/**
	 * Same transform and big-endian 16-bit checksum check as the other task classes, returning an
	 * empty string on mismatch or decoding failure.
	 */
	private static String decodeString(byte[] encoded) {
		int len = encoded.length - 2;
		byte[] out = new byte[len];
		byte[] key = {};
		for (int j = 0; j < len; j++) {
			int b = encoded[j] & 0xFF;
			int m = (j * 13) & 0xFF;
			int k = key[(j * 7 + 3) & 15] & 0xFF;
			out[j] = (byte) (((b ^ m ^ k) - (key[j & 15] & 0xFF)) & 0xFF);
		}
		int cks = 0;
		for (int j = 0; j < len; j++) {
			cks = (cks * 31 + (out[j] & 0xFF)) & 0xFFFF;
		}
		if (cks != (((encoded[len] & 0xFF) << 8) | (encoded[len+1] & 0xFF))) return "";
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void perform() {
		if (isDone(Unit.getInstance())) {
			finish(constants[0] != 0);
			return;
		}
		
		if (Session.levelId == levelId && Session.profileId == profileId) {
			// Already on the saved point: only the game loop refresh runs.
			if (Unit.getInstance().posX == SettingsForm8.speedSetting
					&& Unit.getInstance().posY == SettingsForm8.levelSetting) {
				GameLoop2.refreshIfDue();
				return;
			}
			
			// A coordinate equal to constants[1] is replaced by the player's current position, so
			// that spot becomes the saved point.
			if (SettingsForm8.speedSetting == constants[1] || SettingsForm8.levelSetting == constants[1]) {
				SettingsForm8.speedSetting = Unit.getInstance().posX;
				SettingsForm8.levelSetting = Unit.getInstance().posY;
			} else {
				Unit.scrollTo(SettingsForm8.speedSetting, SettingsForm8.levelSetting);
			}
			// The half-second pause follows both the capture and the scroll, spacing out repeated
			// calls.
			SessionManager.sleepMillis(500L);
		} else {
			navigate(levelId, profileId, constants[1], constants[1]);
		}
	}

	/**
	 * Copies the saved settings into the task; perform still reads the SettingsForm8 coordinates
	 * directly rather than targetX and targetY.
	 */
	public void refreshPosition() {
		super.reset();
		this.levelId = SettingsForm8.countSetting;
		this.profileId = SettingsForm8.widthSetting;
		this.targetX = SettingsForm8.speedSetting;
		this.targetY = SettingsForm8.levelSetting;
	}

	private static String label;

	@Override
	public String toString() {
		return label;
	}

	private static void initStrings() {
		label = decodeString(new byte[] {});
		constantsText = decodeString(new byte[] {});
	}

	private static int[] constants;
	private static String constantsText;

	private static void decodeConstants() {
		String src = constantsText;
		int n = src.length() / 4;
		constants = new int[n];
		for (int j = 0; j < n; j++) {
			constants[j] = (src.charAt(j * 4) << 24)
				| (src.charAt(j * 4 + 1) << 16)
				| (src.charAt(j * 4 + 2) << 8)
				| (src.charAt(j * 4 + 3));
		}
	}

	static {
		// initStrings must come first because decodeConstants unpacks constantsText.
		initStrings();
		decodeConstants();
	}

}
