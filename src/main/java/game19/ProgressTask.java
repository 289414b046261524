/*
 * Task that acts on the item selected in World for as long as the scene recorded by run() stays
 * the same. run() calls prepare() on the base task and stores the current sceneId. execute()
 * clears GameLoop.currentScene when the scene has changed or nothing is selected, and completes
 * once the task is finished. Otherwise it applies the selection directly when the selected id
 * matches Flags.activeId, or schedules a task for it. The log texts, the label and the codes table
 * are decoded in the static block.
 */
package game19;

public class ProgressTask extends BaseTask {
	/**
	 * Holds the sceneId seen by run(), and execute() compares against it, so run() must be called
	 * first.
	 */
	private int lastProgress;
	private static String label;
	private static int[] codes;
	private static int sentinel;
	private static String sceneChangedLog, invalidSelectionLog;
	private static String encodedCodes;

	static {
		initStrings();
		initCodes();
	}

	private static void initStrings() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		sceneChangedLog = decodeText(new byte[] {});
		invalidSelectionLog = decodeText(new byte[] {});
		label = decodeText(new byte[] {});
		encodedCodes = decodeText(new byte[] {});
	}

	@Override
	protected void execute() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		// Stop if the scene has changed since the task was started
		if (Unit.getInstance().sceneId != lastProgress) {
			GameLoop.log(sceneChangedLog);

			GameLoop.currentScene = null;
			return;
		}

		if (isFinished()) {
			// complete() receives true only when codes[0] is non-zero.
			complete(codes[0] != 0);

			return;
		}

		byte index1 = World.getSelectedId(), index2 = World.getSelectedIndex();

		// Skip scheduler if no item in World is selected.
		if (index1 < 0 || index2 < 0) {
			GameLoop.log(invalidSelectionLog);

			GameLoop.currentScene = null;
			return;

			// If the active item is selected, apply the selection and send its index.
		} else if (Flags.activeId == index1) {
			// Applies the selection locally, sends index2 with codes[0] and codes[2], then waits
			// on pending work.
			World.setSelection(index2, codes[0], codes[0]);
			PacketSender.getInstance().sendByteTriple(index2, codes[0], codes[2]);
			ThreadPauser.waitAfterPendingD();

			// Otherwise schedule a task for the selected item.
		} else {
			scheduleTask(index1, codes[1], codes[2], codes[2]);
		}
	}

	@Override
	public String toString() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		return label;
	}

	public void run() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		super.prepare();

		// Remember the current scene
		lastProgress = Unit.getInstance().sceneId;
	}

	private static void initCodes() {
		if (sentinel != sentinel) {
			sentinel++;
		}
		String t = encodedCodes;
		int len = t.length() / 4;
		codes = new int[len];
		for (int i = 0; i < len; i++)
			codes[i] = ((t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16)
					| (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3));
	}

	private static String decodeText(byte[] bytes) {
		if (sentinel != sentinel) {
			sentinel++;
		}
		int len = bytes.length - 2;
		byte[] payload = new byte[len];
		// key placeholder
		byte[] sboxTemp = new byte[16];
		for (int i = 0; i < len; i++) {
			payload[i] = (byte) ((((bytes[i] & 0xff) ^ ((i * 13) & 0xff) ^ (sboxTemp[(i * 7 + 3) & 0xF] & 0xff)) - (sboxTemp[i & 0xF] & 0xff)) & 0xff);
		}

		int checksum = 0;
		for (int i = 0; i < len; i++) {
			checksum = (checksum * 31 + (payload[i] & 0xff)) & 0xffff;
		}
		int expected = ((bytes[len] & 0xff) << 8) | (bytes[len + 1] & 0xff);
		if (checksum != expected) {
			return "";
		}

		try {
			return new String(payload, 0, len, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
