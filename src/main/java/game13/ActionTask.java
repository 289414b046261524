/*
 * Drives one step of an action on the slot that World reports as selected, and is valid only while
 * the actor's state id still equals the one run() recorded. Each act() call does one of four
 * things: ends the state by logging and clearing GameEngine.currentState, aborts, switches to the
 * selected kind, or uses the slot and reports it through PacketSender. Static setup decodes the
 * strings first and then unpacks the int constants from one of them.
 */
package game13;

public class ActionTask extends BaseState {
	private static String constantsSource;
	private static String errorMessage;
	private static int unusedFlag;
	private static String displayName;
	private static String fallbackMessage;
	/**
	 * Actor state id recorded by run(); act() ends the state as soon as it sees a different id.
	 */
	private int lastSeenState;
	private static int[] constants;

	private static void initStrings() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		errorMessage = decodeString(new byte[] {});
		fallbackMessage = decodeString(new byte[] {});
		displayName = decodeString(new byte[] {});
		constantsSource = decodeString(new byte[] {});
	}

	static {
		// initConstants reads constantsSource, so the strings must be decoded first or s.length()
		// would throw.
		initStrings();
		initConstants();
	}

	@Override
	protected void act() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		if (Actor.getInstance().stateId != lastSeenState) {
			GameEngine.logMessage(errorMessage);
			GameEngine.currentState = null;
			return;
		}
		if (shouldAbort()) {
			abort(constants[0] != 0);
			return;
		}
		byte kind = World.selectedKind();
		byte index = World.selectedIndex();
		if (kind >= 0 && index >= 0) {
			// On a different kind the method switches and returns, leaving the slot unused;
			// useSlot runs only on a call where the kinds already match.
			if (GameState.currentKind != kind) {
				switchTo(kind, constants[1], constants[2], constants[2]);
				return;
			}
			World.useSlot(index, constants[0], constants[0]);
			PacketSender.getInstance().sendTripleByte(index, constants[0], constants[2]);
			SyncWaiter.resetFlagL();
			return;
		}
		GameEngine.logMessage(fallbackMessage);
		GameEngine.currentState = null;
	}

	@Override
	public String toString() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		return displayName;
	}

	public void run() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		// The id is recorded after begin() returns, so act() compares against the id as it stands
		// at that point.
		super.begin();
		lastSeenState = Actor.getInstance().stateId;
	}

	private static void initConstants() {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		String s = constantsSource;
		int count = s.length() / 4;
		constants = new int[count];
		for (int i = 0; i < count; i++) {
			constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16
					| s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
		}
	}

	private static String decodeString(byte[] data) {
		if (unusedFlag != unusedFlag) {
			int flag = unusedFlag;
		}
		int len = data.length - 2;
		byte[] out = new byte[len];
		byte[] key = new byte[] {
				0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00 };
		for (int idx = 0; idx < len; idx++) {
			out[idx] = (byte) ((data[idx] & 0xFF ^ idx * 13 & 0xFF ^ key[idx * 7 + 3 & 0xF]
					& 0xFF)
					- (key[idx & 0xF] & 0xFF) & 0xFF);
		}
		int checksum = 0;
		for (int j = 0; j < len; j++) {
			checksum = checksum * 31 + (out[j] & 0xFF) & 0xFFFF;
		}
		if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) {
			return "";
		}
		try {
			return new String(out, 0, len, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}
}
