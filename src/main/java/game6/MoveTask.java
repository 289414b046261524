/*
 * A task that acts only while the unit's turn still equals the one recorded by run(), and finishes
 * once isDone() reports so. Otherwise it reads target tile coordinates from Resources, moves until
 * Game.currentTileX equals the target X, then selects and dispatches on the target Y and waits for
 * audio.
 */
package game6;

public class MoveTask extends Task {

	/**
	 * Turn number captured by run(); processTurn aborts when the unit's turn differs from it.
	 */
	private int savedTurn;

	// region obfuscated
	private static String taskName;
	private static String packedConstants;
	private static int[] constants;
	private static String staleTurnMessage;
	private static String invalidTileMessage;
	private static int guard;

	static {
		initStrings();
		initConstants();
	}

	private static void initStrings() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		staleTurnMessage = decodeString(new byte[]{});
		invalidTileMessage = decodeString(new byte[]{});
		taskName = decodeString(new byte[]{});
		packedConstants = decodeString(new byte[]{});
	}

	@Override
	protected void processTurn() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		// Ensure turn is still the same
		if (Unit.getInstance().turn != savedTurn) {
			GameController.log(staleTurnMessage);
			// Both abort paths log a message and clear currentScreen2 before returning.
			GameController.currentScreen2 = null;
			return;
		}
		if (isDone()) {
			// finish receives whether constants[0] is non-zero.
			finish(constants[0] != 0);
			return;
		}

		var playerTileX = Resources.getTileX();
		var playerTileY = Resources.getTileY();

		// A negative coordinate on either axis counts as no valid tile and aborts like a stale
		// turn.
		if (playerTileX < 0 || playerTileY < 0) {
			GameController.log(invalidTileMessage);
			GameController.currentScreen2 = null;
			return;
		}

		// Horizontal alignment comes first, so one call either moves or selects and dispatches,
		// never both.
		if (Game.currentTileX != playerTileX) {
			moveToTile(playerTileX, constants[1], constants[2], constants[2]);
		}
		else {
			Resources.selectTile(playerTileY, constants[0], constants[0]);
			Dispatcher.getInstance().dispatchTile(playerTileY, constants[0], constants[2]);
			SignalWait.waitAudio();
		}
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		// The task's name comes from the strings set up in the static block.
		return taskName;
	}

	/**
	 * Must run before processTurn: it prepares the base task, then records the turn later calls
	 * compare against.
	 */
	public void run() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		super.prepare();
		// Save turn number
		savedTurn = Unit.getInstance().turn;
	}

	/**
	 * Four characters per int, first highest; needs packedConstants, so initStrings runs first in
	 * the static block.
	 */
	private static void initConstants() {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		String packed = packedConstants;
		int count = packed.length() / 4;
		constants = new int[count];

		for(int i = 0; i < count; ++i) {
			constants[i] = (packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 |
					packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3));
		}
	}

	/**
	 * Returns an empty string when the trailing two-byte hash does not match the recovered bytes
	 * or UTF-8 conversion fails.
	 */
	private static String decodeString(byte[] data) {
		if (guard != guard) {
			int unusedGuard = guard;
		}

		int length = data.length - 2;
		byte[] decoded = new byte[length];
		byte[] key = new byte[16]; // placeholder key

		int value;
		for(value = 0; value < length; ++value) {
			decoded[value] = (byte)((data[value] & 255 ^ 13 * value & 255 ^ key[(value * 7 + 3 & 15)] & 255) - (key[value & 15] & 255) & 255);
		}

		value = 0;

		int pos;
		for(pos = 0; pos < length; ++pos) {
			value = value * 31 + (decoded[pos] & 255) & '\uffff';
		}

		if (value != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
			return "";
		} else {
			try {
				return new String(decoded, 0, length, "UTF-8");
			} catch (Exception ex) {
				return "";
			}
		}
	}
}
