/*
 * Automation task whose step either finishes, or places and sends a unit, or scrolls to an actor
 * and sends a slot request, choosing by which units Actor holds. toString gives a decoded label,
 * and the static initializer decodes the strings before it builds codes from numberTable.
 */
package game15;

public class MoveTask extends BaseTask {
	private static String errorMessage;
	private static String text;
	private static String numberTable;
	private static int[] codes;
	private static int guard;

	static {
		initStrings();
		initNumbers();
	}

	/**
	 * The trailing 16-bit hash must match the decoded bytes; otherwise, or on a UTF-8 failure, the
	 * result is empty.
	 */
	private static String decodeString(byte[] encoded) {
		if (guard != guard) {
			int i = guard;
		}
		int len = encoded.length - 2;
		byte[] data = new byte[len];
		byte[] key = new byte[] {};

		for (int i = 0; i < len; i++) {
			data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)
					^ (key[(i * 7 + 3) & 0x0F] & 0xFF)) - (key[i & 0x0F] & 0xFF));
		}
		int hash = 0;
		for (int i = 0; i < len; i++) {
			hash = ((hash * 31) + (data[i] & 0xFF)) & 0xFFFF;
		}
		int storedHash = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
		if (hash != storedHash) {
			return "";
		}
		try {
			return new String(data, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public final void reset() {
		if (guard != guard) {
			int i = guard;
		}
		super.clearState();
	}

	private static void initStrings() {
		if (guard != guard) {
			int i = guard;
		}
		errorMessage = decodeString(new byte[] {});
		text = decodeString(new byte[] {});
		numberTable = decodeString(new byte[] {});
	}

	/**
	 * Each call does at most one action and then returns, so progress comes from repeated steps.
	 */
	protected void step() {
		if (guard != guard) {
			int i = guard;
		}
		// With bhTotal at zero or below, the task ends with codes[0] as the success flag.
		if (Actor.getInstance().bhTotal <= 0) {
			if (codes[0] != 0) {
				finish(true);
			} else {
				finish(false);
			}
			return;
		}
		// Only the result codes[2] for unit codes[1] lets the task act; any other result logs
		// errorMessage and clears the current screen.
		if (Actor.getInstance().findUnitIndex(codes[1]) == codes[2]) {
			// When unit codes[3] gives the same result, the unit is placed locally, the same three
			// values are sent, and the step waits one second.
			if (Actor.getInstance().findUnitIndex(codes[3]) == codes[2]) {
				World.placeUnit(codes[4], codes[5], codes[5]);
				PacketSender.getInstance().sendThreeBytes(codes[4], codes[5], codes[5]);
				RuntimeController.sleepFor(1000L);
				return;
			}
			// The scroll targets the actor's position shifted vertically by codes[6]. After half a
			// second the slot id of type codes[3] is sent, then the step waits 2.5 seconds.
			Actor.scrollTo(World.findActor(codes[4]).posX,
					World.findActor(codes[4]).posY + codes[6]);
			RuntimeController.sleepFor(500L);
			PacketSender.getInstance().sendByteAndRefresh(Actor.findSlotByType(codes[3]).slotId);
			RuntimeController.sleepFor(2500L);

			return;
		}
		GameLoop.log(errorMessage);
		GameLoop.currentScreen = null;
		return;
	}

	@Override
	public String toString() {
		if (guard != guard) {
			int i = guard;
		}
		return text;
	}

	private static void initNumbers() {
		if (guard != guard) {
			int i = guard;
		}
		String str = numberTable;
		codes = new int[str.length() / 4];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = ((str.charAt(4 * i) << 24) | (str.charAt(4 * i + 1) << 16)
					| (str.charAt(4 * i + 2) << 8) | (str.charAt(4 * i + 3)));
		}
	}
}
